/** Debug switches; they stay false. */
public class DebugFlags
{
    public static boolean enabled;
    public static boolean verbose;
}
