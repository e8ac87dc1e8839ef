/** Switches of the list statistics. */
public class ListStats
{
    /**
     * Static, so one value is shared by every caller; both fields start at 0.
     */
    public static int counter;
    public static int checkFlag;
}
