/** Picks events (peaks or troughs) on traces. A pick is the event's time (ms), kept in a header
 * field of the section EventType; a trace with a pick is marked. */
public class DataBuilder
{
    /** Marks on each trace its first event beyond the threshold (above it for a peak, below it for
     * a trough); the time goes to the field named after the event type. */
    public static void markEvents(DataTable traces, EventType type, float threshold)
    {
        // NoEvent gives no column and no search, so every trace ends up unmarked.
        int col = type == EventType.NoEvent ? -1
            : traces.getColumns().addColumn(EventType.class.getSimpleName(), type.name(), ColumnType.Float);
        for (int i = 0; i < traces.getTraceCount(); i++)
        {
            Trace trace = traces.getTrace(i);
            // The search starts at the first event (skip 0).
            int index = col < 0 ? -1 : findEvent(trace.getBuffer(), type, threshold, 0);
            // Reset on every trace, so a trace without an event loses any earlier mark.
            trace.marked = index >= 0;
            if (index >= 0)
                trace.getValues().set(col, timeOf(trace.getBuffer(), index));
        }
    }

    /** Picks into the field name the first event of each trace (with enabled, the event after level
     * others), its time moved by offset; with auto only events larger than the trace's RMS count. */
    public static void build(DataTable traces, String name, EventType type, float offset, boolean enabled, int level,
        boolean auto)
    {
        // Unlike markEvents, NoEvent returns here without touching the traces' marks.
        if (type == EventType.NoEvent)
            return;
        int col = traces.getColumns().addColumn(EventType.class.getSimpleName(), name, ColumnType.Float);
        for (int i = 0; i < traces.getTraceCount(); i++)
        {
            Trace trace = traces.getTrace(i);
            Buffer buffer = trace.getBuffer();
            // With auto and an RMS of 0.5, a peak must exceed 0.5 and a trough, after negation,
            // must fall below -0.5; without auto the limit is zero.
            float threshold = auto ? rms(buffer) : 0;
            if (type == EventType.Trough)
                threshold = -threshold;
            // With enabled and level 2, the third qualifying event is picked.
            int index = findEvent(buffer, type, threshold, enabled ? level : 0);
            trace.marked = index >= 0;
            if (index >= 0)
                trace.getValues().set(col, timeOf(buffer, index) + offset);
        }
    }

    /** The sample index of the event after skip others, or -1. */
    protected static int findEvent(Buffer buffer, EventType type, float threshold, int skip)
    {
        float[] x = new float[buffer.getLength()];
        buffer.read(x);
        // The first and last samples lack a neighbour and are never events, so a buffer shorter
        // than three samples gives -1.
        for (int i = 1; i + 1 < x.length; i++)
        {
            // Strict on the left and non-strict on the right, so a flat top counts once, at its
            // first sample: in 1, 3, 3, 1 only index 1 is a peak.
            boolean event = type == EventType.Peak
                ? x[i] > x[i - 1] && x[i] >= x[i + 1] && x[i] > threshold
                : x[i] < x[i - 1] && x[i] <= x[i + 1] && x[i] < threshold;
            // The post-decrement counts qualifying events down; the event met when skip reaches
            // zero is returned.
            if (event && skip-- == 0)
                return i;
        }
        return -1;
    }

    protected static float timeOf(Buffer buffer, int index)
    {
        // With start 0, interval 0.5 and index 40, the time is 20.
        return (float) (buffer.getStart() + index * buffer.getSampleInterval());
    }

    protected static float rms(Buffer buffer)
    {
        float[] x = new float[buffer.getLength()];
        buffer.read(x);
        double sum = 0;
        for (float v : x)
            sum += v * v;
        // An empty buffer gives 0 rather than dividing by zero.
        return x.length == 0 ? 0 : (float) Math.sqrt(sum / x.length);
    }
}
