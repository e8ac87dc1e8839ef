/** One seismic trace: its header values and its samples, with display and solver flags. */
public class Trace
{
    /**
     * Header values, read through getValues; TraceFilter replaces their array directly.
     */
    protected TraceValues values = new TraceValues();
    /**
     * The samples; hasData and getSample both go by its length.
     */
    protected Buffer buffer = new Buffer();

    public int id;
    public boolean visible = true;
    public boolean deleted, muted, excluded;
    public boolean active = true;
    public boolean thresholdHit, marked;
    public float offset, base, ratio, sum;
    /** How the trace is drawn: its positive lobes filled or not. */
    public Style style = new Style();
    /** Whether the trace is chosen in its gather. */
    public TraceSelection selection = new TraceSelection();
    protected TraceMark mark = new TraceMark();

    public TraceValues getValues()
    {
        return values;
    }

    public Buffer getBuffer()
    {
        return buffer;
    }

    /** The static shifts of the trace: they move its samples in time. */
    public Buffer getOffsets()
    {
        // Returns the very same sample buffer as getBuffer, not a separate store.
        return buffer;
    }

    /** The trace's bar mark. */
    public TraceMark marks()
    {
        return mark;
    }

    public boolean hasData()
    {
        // A trace with zero samples counts as having no data.
        return buffer.getLength() > 0;
    }

    /** How many samples the trace has and its largest absolute amplitude. */
    public Sample getSample()
    {
        Sample sample = new Sample();
        sample.count = buffer.getLength();
        // Skips PlotHelper.peak on an empty buffer, so an empty trace keeps size at Sample's
        // default.
        if (sample.count > 0)
            sample.size = PlotHelper.peak(buffer);
        return sample;
    }
}
