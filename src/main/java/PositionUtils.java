/** Writes each trace's source-receiver distance into its Offset column. */
public class PositionUtils
{
    /**
     * One shared instance created when the class loads; the class keeps no state of its own.
     */
    private static PositionUtils instance = new PositionUtils();

    public static final String GROUP = "Trace";
    public static final String OFFSET = "Offset";

    public static PositionUtils getInstance()
    {
        return instance;
    }

    /**
     * Needs all four source and receiver X/Y columns; otherwise the table is left untouched and no
     * Offset column is added.
     */
    public void apply(DataTable table)
    {
        ColumnSet c = table.getColumns();
        int sx = c.indexOf("Source", ChartData.X), sy = c.indexOf("Source", ChartData.Y);
        int rx = c.indexOf("Receiver", ChartData.X), ry = c.indexOf("Receiver", ChartData.Y);
        if (sx < 0 || sy < 0 || rx < 0 || ry < 0)
            return;
        int offset = c.addColumn(GROUP, OFFSET, ColumnType.Float);
        for (int i = 0; i < table.getTraceCount(); i++)
        {
            TraceValues v = table.getTrace(i).getValues();
            // Straight-line distance in the X-Y plane, never negative: source (0,0) and receiver
            // (3,4) give 5.
            v.set(offset, Math.hypot(v.getDouble(rx) - v.getDouble(sx), v.getDouble(ry) - v.getDouble(sy)));
        }
    }
}
