/** A guard flag; it stays 0. */
public class RuntimeState
{
    /**
     * Static, so every reader sees one shared value.
     */
    public static int mode;
}
