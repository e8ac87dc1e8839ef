/** A trapezoid band-pass response: 0 up to low, rising to 1 at midLow, 1 up to midHigh, falling to 0 at high. */
public class LevelSettings extends FrequencyResponse
{
    protected float low, midLow, midHigh, high;

    public void setLevels(float low, float midLow, float midHigh, float high)
    {
        // Unchanged levels return early, so changed is set only by a real edit.
        if (low == this.low && midLow == this.midLow && midHigh == this.midHigh && high == this.high)
            return;
        this.low = low;
        this.midLow = midLow;
        this.midHigh = midHigh;
        this.high = high;
        changed = true;
    }

    @Override
    public float response(float f)
    {
        if (f <= low || f >= high)
            return 0;
        // With levels 1, 2, 4, 5, f 1.5 gives 0.5, f 3 gives 1 and f 4.5 gives 0.5. Equal low and
        // midLow never divide by zero, since any f above low then skips this ramp.
        if (f < midLow)
            return (f - low) / (midLow - low);
        if (f > midHigh)
            return (high - f) / (high - midHigh);
        return 1;
    }
}
