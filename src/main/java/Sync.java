/** A guard read by WeakListenerList; stays 0. */
public class Sync
{
    /**
     * Static without an initializer, so Java starts it at 0.
     */
    public static int stop;
}
