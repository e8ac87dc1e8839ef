/** A guard read by NameSelectDialog; stays 0. */
public class Flags4
{
    /**
     * Static, so one value is shared program-wide; it starts at 0.
     */
    public static int mode;
}
