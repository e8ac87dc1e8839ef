/** One seismic trace: its header values and its samples, with display and solver flags. */
public class Trace
{
    protected TraceValues values = new TraceValues();
    protected Buffer buffer = new Buffer();

    public int id;
    public boolean visible = true;
    public boolean deleted, muted, excluded;
    public boolean active = true;
    public boolean thresholdHit, marked;
    public float offset, base, ratio, sum;
    /** How the trace is drawn: its positive lobes filled or not. */
    public Style style = new Style();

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
        return buffer;
    }

    public boolean hasData()
    {
        return buffer.getLength() > 0;
    }
}
