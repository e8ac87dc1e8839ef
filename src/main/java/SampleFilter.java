/** A running-mean smoother of a trace's samples; its window holds at most size samples. */
public class SampleFilter
{
    /**
     * The longest window allowed; the constructor keeps it at least 1.
     */
    protected int size;
    /**
     * Scratch buffer reused across calls; it only grows, to the longest trace seen.
     */
    protected float[] work = new float[0];

    public SampleFilter(int size)
    {
        this.size = Math.max(1, size);
    }

    /** Replaces each sample by the mean of the window of length samples around it (cut at the ends). */
    public void apply(float[] samples, float length)
    {
        // The window is round(length) clamped to 1..size: with size 5, length 3.4 gives 3 and
        // length 9 gives 5.
        int window = Math.max(1, Math.min(size, Math.round(length)));
        int before = window / 2;
        // An even window leans back, so window 4 gives before 2 and after 1.
        int after = window - 1 - before;
        if (work.length < samples.length)
            work = new float[samples.length];
        for (int i = 0; i < samples.length; i++)
        {
            // Windows are clipped at the ends and divided by their real count, so the first sample
            // of a 3-window averages only 2 samples.
            int from = Math.max(0, i - before);
            int to = Math.min(samples.length - 1, i + after);
            double sum = 0;
            for (int k = from; k <= to; k++)
                sum += samples[k];
            // Means go to work, not samples, so each later window still reads unsmoothed values.
            work[i] = (float) (sum / (to - from + 1));
        }
        System.arraycopy(work, 0, samples, 0, samples.length);
    }
}
