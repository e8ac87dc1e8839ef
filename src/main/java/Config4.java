/** A guard flag; it stays 0. */
public class Config4
{
    /**
     * Static, so every reader sees one value shared across the program.
     */
    public static int flag;
}
