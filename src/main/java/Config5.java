/** The flag that stops a CSV trace load after its first field and line. */
public class Config5
{
    /**
     * Static and unassigned here, so it starts false and one value is shared program-wide.
     */
    public static boolean flag;
}
