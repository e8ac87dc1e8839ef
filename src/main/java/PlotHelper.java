/** Amplitude checks on the traces of a collection. */
public class PlotHelper
{
    /** Readies a solver gather: looks its bucket columns up. */
    public static void prepare(TraceTable table)
    {
        table.recalculate();
    }

    /** With enabled, marks each trace whose largest absolute amplitude exceeds the limit; else unmarks all. */
    public void plot(DataTable data, boolean enabled, double limit)
    {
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
        double bestValue = level;
        for (int i = 0; i < data.getTraceCount(); i++)
        {
            Trace trace = data.getTrace(i);
            trace.marked = false;
            Buffer buffer = trace.getBuffer();
            int index = (int) Math.round((time - buffer.getStart()) / buffer.getSampleInterval());
            if (index < 0 || index >= buffer.getLength())
                continue;
            float[] x = new float[buffer.getLength()];
            buffer.read(x);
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
            v.set(col, op == 0 ? (a + b) / 2 : b - a);
        }
    }

    /** True when the trace's header value in the column equals the value. */
    public static boolean matches(Trace trace, int column, int value)
    {
        return trace.getValues().getInt(column) == value;
    }

    protected static float peak(Buffer buffer)
    {
        return Math.max(Math.abs(buffer.getMin()), Math.abs(buffer.getMax()));
    }
}
