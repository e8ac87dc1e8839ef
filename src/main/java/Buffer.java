/** The samples of one trace, with its start time and sample interval (ms). */
public class Buffer
{
    protected float[] samples = new float[0];
    protected double start = 0;
    protected double sampleInterval = 4;

    public int getLength()
    {
        return samples.length;
    }

    /** Copies the samples into dst, as many as fit. */
    public void read(float[] dst)
    {
        // Only the first min(dst.length, length) entries of dst change; the rest keep what they
        // held.
        System.arraycopy(samples, 0, dst, 0, Math.min(dst.length, samples.length));
    }

    /** Replaces the samples by the first n values of src. */
    public void write(float[] src, int n)
    {
        // A new array is made only when the length differs, so a write of the same length reuses
        // the storage; src must hold at least n values.
        if (samples.length != n)
            samples = new float[n];
        System.arraycopy(src, 0, samples, 0, n);
    }

    /** Moves the samples later in time by dt (ms). */
    public void shift(float dt)
    {
        start += dt;
    }

    public double getStart()
    {
        return start;
    }

    public void setStart(double start)
    {
        this.start = start;
    }

    public double getSampleInterval()
    {
        return sampleInterval;
    }

    public void setStep(float step)
    {
        sampleInterval = step;
    }

    public float getMin()
    {
        // An empty buffer gives 0 here, as getMax does, rather than the starting extreme.
        float min = samples.length > 0 ? Float.MAX_VALUE : 0;
        for (float v : samples)
            min = Math.min(min, v);
        return min;
    }

    public float getMax()
    {
        float max = samples.length > 0 ? -Float.MAX_VALUE : 0;
        for (float v : samples)
            max = Math.max(max, v);
        return max;
    }

    /** Quantises the samples into dst (as many as fit) and returns the scale that restores them. */
    public float readSamples(short[] dst)
    {
        // The scale maps the largest magnitude to 32767. A peak of 2.0 gives scale 2/32767, so a
        // sample of 1.0 becomes 16384 after rounding, and 16384 times the scale gives back about
        // 1.0. All-zero or empty samples use scale 1.
        float peak = Math.max(Math.abs(getMin()), Math.abs(getMax()));
        float scale = peak > 0 ? peak / 32767f : 1f;
        int n = Math.min(dst.length, samples.length);
        for (int i = 0; i < n; i++)
            dst[i] = (short) Math.round(samples[i] / scale);
        return scale;
    }
}
