/*
 * Keeps an ordered list of listeners and calls each one's onChange with the same source and
 * argument.
 */
import java.util.ArrayList;

/** The listeners of one object, told in order when it changes. */
public class ChangeNotifier
{
    protected ArrayList<ChangeListener3> listeners = new ArrayList<ChangeListener3>();

    public void addListener(ChangeListener3 listener)
    {
        // Null and already registered listeners are ignored, so each listener is told once.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void notifyListeners(Object source, Object arg)
    {
        // Loops over a copy so a listener may register others during a call; one listener's
        // exception is logged and the rest are still told.
        for (ChangeListener3 listener : new ArrayList<ChangeListener3>(listeners))
        {
            try
            {
                listener.onChange(source, arg);
            }
            catch (Exception e)
            {
                ErrorLog.log(e);
            }
        }
    }
}
