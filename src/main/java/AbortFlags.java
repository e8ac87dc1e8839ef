/** The flag that stops a running grid computation early. */
public class AbortFlags
{
    /**
     * Starts false; public and static, so all code shares it.
     */
    public static boolean aborted;
}
