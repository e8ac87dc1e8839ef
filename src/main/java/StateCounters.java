/** A guard counter; it stays 0. */
public class StateCounters
{
    /**
     * Java starts a static int at 0 when no initializer is given.
     */
    public static int count;
}
