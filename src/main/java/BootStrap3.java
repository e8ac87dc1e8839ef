/** Debug switches of the export jobs; off. */
public class BootStrap3
{
    /**
     * Zero by default; nothing in this class sets it.
     */
    public static int DOLOG;
}
