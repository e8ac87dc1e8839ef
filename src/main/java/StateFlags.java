/** Guard flags; they stay false. */
public class StateFlags
{
    /**
     * Both are static with no initializer, so Java starts them at false.
     */
    public static boolean toggle;
    public static boolean active;
}
