/** Told when the user fixed, changed or cleared the range of an AxisRangePanel. */
public interface RangeOwner
{
    /**
     * Gets the panel itself, so one owner can serve several panels.
     */
    void panelChanged(AxisRangePanel panel);
}
