/** Told while the user drags a range on a range plot, and when the drag ends. */
public interface RangeListener
{
    /**
     * RangePlot calls this on every drag move, after the dragged end is stored in its range.
     */
    void rangeChanged(Object source);

    /**
     * RangePlot calls this once on release, after it has refitted its scale.
     */
    void rangeFinished(Object source);
}
