/** The selection state of one trace. */
public class TraceSelection
{
    /**
     * Starts false, so a new trace is unselected until set.
     */
    public boolean selected;
}
