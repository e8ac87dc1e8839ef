/** A guard counter. */
public class ARM
{
    /**
     * Starts at 0; public and static, so any class may change it.
     */
    public static int counter;
}
