/** One point of an editable curve: its abscissa, the value entered and the value computed. */
public class CurvePoint
{
    /**
     * The table model this point belongs to, fixed at construction.
     */
    protected final CurveTableModel owner;
    public double x;
    public double y;
    /**
     * Kept apart from y, so computing never overwrites the entered value.
     */
    public double computed;

    public CurvePoint(CurveTableModel owner)
    {
        this.owner = owner;
    }
}
