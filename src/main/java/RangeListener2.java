/** Told when the total, extent or offset of a RangeView changes. */
public interface RangeListener2
{
    /**
     * RangeView also calls this at once when the listener is added.
     */
    void onRangeChanged(RangeView range);
}
