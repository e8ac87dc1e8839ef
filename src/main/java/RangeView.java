/*
 * Holds a window of extent units starting at offset within total, as three public ints with no
 * checks between them. Listeners are kept in the order they were added, and each is told the
 * present range as soon as it joins.
 */
import java.util.ArrayList;

import javax.swing.JComponent;

/** A view of extent units out of total, from offset on, over a processing flow. */
public class RangeView extends JComponent
{
    public int total;
    public int extent;
    public int offset;
    protected Host host;
    protected ArrayList<RangeListener2> listeners = new ArrayList<RangeListener2>();

    public RangeView(Host host)
    {
        this.host = host;
    }

    /** Adds the listener and tells it the present range. */
    public void addRangeListener(RangeListener2 listener)
    {
        try
        {
            // The same listener added twice is kept twice.
            listeners.add(listener);
            listener.onRangeChanged(this);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
