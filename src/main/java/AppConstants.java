/** A guard flag; it stays 0. */
public class AppConstants
{
    /**
     * Public and static, so any class may change it; nothing here does.
     */
    public static int flowState;
}
