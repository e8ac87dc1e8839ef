/** Writes the cosine of each trace's source-to-receiver azimuth into its Cos column. */
public class ValueUtils
{
    private static ValueUtils instance = new ValueUtils();

    public static final String COS = "Cos";

    public static ValueUtils getInstance()
    {
        return instance;
    }

    /** The radio index of a parameter kind in InputDialog, and back. */
    public static int toIndex(ParamType type)
    {
        // The radio index is the enum ordinal, so the radio order must match ParamType's
        // declaration order.
        return type.ordinal();
    }

    public static ParamType toParamType(int index)
    {
        // An index outside the enum throws ArrayIndexOutOfBoundsException.
        return ParamType.values()[index];
    }

    public void apply(DataTable table)
    {
        ColumnSet c = table.getColumns();
        int sx = c.indexOf("Source", ChartData.X), sy = c.indexOf("Source", ChartData.Y);
        int rx = c.indexOf("Receiver", ChartData.X), ry = c.indexOf("Receiver", ChartData.Y);
        // Returns without adding a column unless all four coordinates exist.
        if (sx < 0 || sy < 0 || rx < 0 || ry < 0)
            return;
        int cos = c.addColumn(PositionUtils.GROUP, COS, ColumnType.Float);
        for (int i = 0; i < table.getTraceCount(); i++)
        {
            TraceValues v = table.getTrace(i).getValues();
            double dx = v.getDouble(rx) - v.getDouble(sx), dy = v.getDouble(ry) - v.getDouble(sy);
            double d = Math.hypot(dx, dy);
            // dx / d is the cosine of the angle from the x axis: source (0,0) and receiver (3,4)
            // give 3 / 5 = 0.6; coincident points get 1.
            v.set(cos, d == 0 ? 1 : dx / d);
        }
    }
}
