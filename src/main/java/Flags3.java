/** Flow flag of the table export; 0. */
public class Flags3
{
    /**
     * Static, so one value is shared program-wide; it starts at 0.
     */
    public static int mode;
}
