/** The running minimum and maximum of the values added to it. */
public class BoundsAccumulator
{
    /**
     * Both start inverted, min above max, so isValid is false until a finite value arrives, and
     * the first add sets both bounds.
     */
    protected double min = Double.MAX_VALUE;
    protected double max = -Double.MAX_VALUE;

    public void add(double value)
    {
        // NaN and infinities are skipped, so the bounds only ever hold finite values.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return;
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    public void addAll(BoundsAccumulator other)
    {
        // Without this check an empty other would add its starting extremes, which are finite and
        // would be taken as real bounds.
        if (other == null || !other.isValid())
            return;
        add(other.min);
        add(other.max);
    }

    public void reset()
    {
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
    }

    /** Widens the range by margin on both sides. */
    public void expand(double margin)
    {
        // An empty range returns here, so the starting extremes are never moved.
        if (!isValid())
            return;
        min -= margin;
        max += margin;
    }

    public boolean isValid()
    {
        return min <= max;
    }

    public double getMin()
    {
        return min;
    }

    public double getMax()
    {
        return max;
    }
}
