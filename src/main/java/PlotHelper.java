/** Amplitude checks and geometry helpers for the traces of a collection. */
public class PlotHelper
{
    /** Readies a solver gather: looks its bucket columns up. */
    public static void prepare(TraceTable table)
    {
        // Only calls recalculate on the table.
        table.recalculate();
    }

    /** With enabled, marks each trace whose largest absolute amplitude exceeds the limit; else unmarks all. */
    public void plot(DataTable data, boolean enabled, double limit)
    {
        // When enabled is false every trace is unmarked; otherwise a trace is marked only when it
        // has data and its peak is strictly above the limit.
        for (int i = 0; i < data.getTraceCount(); i++)
        {
            Trace trace = data.getTrace(i);
            trace.marked = enabled && trace.hasData() && peak(trace.getBuffer()) > limit;
        }
    }

    /** Marks the one trace with the largest absolute amplitude at the time (ms), if it reaches the
     * level; false when no trace does. */
    public static boolean findBest(DataTable data, double time, double level)
    {
        Trace best = null;
        // The best value starts at level, so a trace must reach the level to be chosen.
        double bestValue = level;
        for (int i = 0; i < data.getTraceCount(); i++)
        {
            Trace trace = data.getTrace(i);
            // Every trace is unmarked on the way, so at most one is marked at the end.
            trace.marked = false;
            Buffer buffer = trace.getBuffer();
            // Nearest sample to the time: with start 0 and a 2 ms interval, time 101 gives 50.5,
            // which rounds to 51. A time outside the trace skips that trace.
            int index = (int) Math.round((time - buffer.getStart()) / buffer.getSampleInterval());
            if (index < 0 || index >= buffer.getLength())
                continue;
            // The whole trace is read to get one sample.
            float[] x = new float[buffer.getLength()];
            buffer.read(x);
            // With >=, a later trace of equal amplitude wins: at level 0.5, amplitudes 0.4, 0.7
            // and 0.7 mark the third trace.
            if (Math.abs(x[index]) >= bestValue)
            {
                bestValue = Math.abs(x[index]);
                best = trace;
            }
        }
        if (best == null)
            return false;
        best.marked = true;
        return true;
    }

    /** Adds the header column (group, name) and sets it on each trace from the header columns
     * first and second: op 0 their mean (a midpoint), else second minus first (an offset). */
    public static void addDerivedColumn(DataTable data, String group, String name, int first, int second, int op)
    {
        int col = data.getColumns().addColumn(group, name, ColumnType.Double);
        for (int i = 0; i < data.getTraceCount(); i++)
        {
            TraceValues v = data.getTrace(i).getValues();
            double a = v.getDouble(first);
            double b = v.getDouble(second);
            // With first 100 and second 400, op 0 stores 250 and any other op stores 300.
            v.set(col, op == 0 ? (a + b) / 2 : b - a);
        }
    }

    /** Recomputes each trace's offset and azimuth cosine from its source and receiver positions;
     * false when the gather has no such positions. */
    public static boolean updateGeometry(DataTable data)
    {
        ColumnSet c = data.getColumns();
        // All four position columns must exist; otherwise nothing changes and false is returned.
        if (!c.hasColumn("Source", ChartData.X) || !c.hasColumn("Source", ChartData.Y)
            || !c.hasColumn("Receiver", ChartData.X) || !c.hasColumn("Receiver", ChartData.Y))
            return false;
        // The two utilities are applied in this order to the whole gather.
        PositionUtils.getInstance().apply(data);
        ValueUtils.getInstance().apply(data);
        return true;
    }

    /** Adds the header column to the trace section, every trace set to value, when no section has it. */
    public static void ensureColumn(DataTable data, String name, int value)
    {
        // Names from every section are checked, so a column of this name in another group also
        // stops the addition.
        if (data.getColumns().names.contains(name))
            return;
        // The new column goes into PositionUtils.GROUP, and every trace gets the same value.
        int col = data.getColumns().addColumn(PositionUtils.GROUP, name, ColumnType.Double);
        for (int i = 0; i < data.getTraceCount(); i++)
            data.getTrace(i).getValues().set(col, value);
    }

    /** The index of the first header column named X, in any section, or -1. */
    public static int findXColumn(DataTable data)
    {
        // indexOf gives the first match over all sections, or -1.
        return data.getColumns().names.indexOf(ChartData.X);
    }

    /** The index of the first header column named Y, in any section, or -1. */
    public static int findYColumn(DataTable data)
    {
        return data.getColumns().names.indexOf(ChartData.Y);
    }

    /** The row of the primary table that all the feature's traces belong to; -1 for none or several. */
    public static int getRowIndex(DataTable feature) throws Exception
    {
        return tableRow(feature, AppContext3.getInstance().getPrimaryTable());
    }

    /** The row of the secondary table that all the feature's traces belong to; -1 for none or several. */
    public static int getColumnIndex(DataTable feature) throws Exception
    {
        return tableRow(feature, AppContext3.getInstance().getSecondaryTable());
    }

    /** Looks the traces' common key (the header column named as the table's first, key column) up in the table. */
    protected static int tableRow(DataTable feature, DataTable2 table) throws Exception
    {
        // A null or empty feature, or a table with no columns, gives -1.
        if (feature == null || feature.getTraceCount() == 0 || table.getColumnCount() == 0)
            return -1;
        // The header column used is the one named like the table's first column.
        int col = feature.getColumns().names.indexOf(table.getColumnName(0));
        if (col < 0)
            return -1;
        double key = feature.getTrace(0).getValues().getDouble(col);
        // Every trace must hold exactly the same key, compared as doubles; a single difference
        // gives -1.
        for (int i = 1; i < feature.getTraceCount(); i++)
            if (feature.getTrace(i).getValues().getDouble(col) != key)
                return -1;
        // The key is cast to int, so a fractional key such as 12.9 is looked up as 12 through an
        // AxisMapper built from the table.
        return new AxisMapper(table).get((int) key);
    }

    /** True when the trace's header value in the column equals the value. */
    public static boolean matches(Trace trace, int column, int value)
    {
        // The header value is read as an int before the comparison.
        return trace.getValues().getInt(column) == value;
    }

    protected static float peak(Buffer buffer)
    {
        // The peak is the larger magnitude of the two: min -3 and max 2 give 3.
        return Math.max(Math.abs(buffer.getMin()), Math.abs(buffer.getMax()));
    }
}
