/** The settings of a semblance scan: the offsets of the traces it takes, the time window, the
 * trial velocities (steps of them from the minimum to the maximum), the window width (ms) and
 * the scale a series' peak semblance is multiplied by to give its value. */
public class ProcessingParameters
{
    /**
     * Starts true; no setter here changes it.
     */
    public boolean enabled = true;
    /**
     * Compared against absolute offsets, inclusive at both ends.
     */
    public double minOffset, maxOffset;
    public double startTime, endTime;
    /**
     * The number of trial velocities; with fewer than two, only minVelocity is tried.
     */
    public int steps;
    public double minVelocity, maxVelocity;
    public double scale;
    /**
     * Full window width; each side of a sample gets half of it, rounded down to whole samples.
     */
    public double width;

    public void setOffsetRange(double min, double max)
    {
        minOffset = min;
        maxOffset = max;
    }

    public void setTimeRange(double start, double end)
    {
        startTime = start;
        endTime = end;
    }

    public void setSteps(int steps)
    {
        this.steps = steps;
    }

    public void setVelocityRange(double min, double max)
    {
        minVelocity = min;
        maxVelocity = max;
    }

    public void setScale(double scale)
    {
        this.scale = scale;
    }

    public void setWidth(double width)
    {
        this.width = width;
    }
}
