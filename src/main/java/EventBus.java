/*
 * Keeps one shared list of RefreshListeners and delivers every posted AppEvent to each of them, in
 * the order they were added. The two select helpers post an item number, boxed, as the argument.
 */
import java.util.ArrayList;

/** Application-wide publish and subscribe of AppEvents. */
public class EventBus
{
    private static EventBus instance = new EventBus();

    protected ArrayList<RefreshListener> listeners = new ArrayList<RefreshListener>();

    public static EventBus getInstance()
    {
        return instance;
    }

    public void addListener(RefreshListener listener)
    {
        // Null and already-registered listeners are skipped, so each listener gets an event once.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public static void post(AppEvent event, Object source, Object arg)
    {
        // Iterates over a copy, so a listener that registers others during delivery does not
        // disturb this loop. A listener that throws is logged, and the rest still run.
        for (RefreshListener listener : new ArrayList<RefreshListener>(instance.listeners))
        {
            try
            {
                listener.onEvent(event, source, arg);
            }
            catch (Exception e)
            {
                ErrorLog.log(e);
            }
        }
    }

    public static void selectPrimary(Object source, int item)
    {
        post(AppEvent.PrimaryItemSelected, source, Integer.valueOf(item));
    }

    public static void selectSecondary(Object source, int item)
    {
        post(AppEvent.SecondaryItemSelected, source, Integer.valueOf(item));
    }
}
