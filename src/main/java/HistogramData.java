/** The bin counts of a histogram over a value range. */
public class HistogramData
{
    public int[] counts;
    public double min;
    public double max;

    /** Counts the values into bins equal parts of [min, max] of the values. */
    public HistogramData(double[] values, int bins)
    {
        counts = new int[bins];
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        for (double v : values)
        {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // Example: values spanning 0 to 10 with 5 bins give width 2, so 3.9 falls in bin 1, while
        // 10 computes bin 5 and is clamped into bin 4.
        double width = (max - min) / bins;
        for (double v : values)
        {
            // All-equal values give width 0, and every value lands in bin 0. An empty array leaves
            // min at Double.MAX_VALUE and max at -Double.MAX_VALUE.
            int bin = width > 0 ? (int) ((v - min) / width) : 0;
            counts[Math.min(bins - 1, Math.max(0, bin))]++;
        }
    }

    public int getMaxCount()
    {
        int max = 0;
        for (int c : counts)
            max = Math.max(max, c);
        return max;
    }
}
