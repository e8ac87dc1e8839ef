/** Guards read by several panels; they keep their defaults. */
public class RuntimeFlags
{
    /**
     * Static, so a single value is shared by every panel that reads it.
     */
    public static boolean singleStep;
    public static int counter;
    public static boolean enabled;
    public static int flag;
}
