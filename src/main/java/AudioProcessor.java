/** Processing of one trace's samples in place, and the measure of its dominant frequency. */
public class AudioProcessor
{
    /**
     * Scratch buffer shared by every copy() call; it is reallocated only when the length changes,
     * so each copy overwrites the previous one.
     */
    protected float[] work = new float[0];

    /** Removes the mean of the samples. */
    public void process(float[] samples)
    {
        // An empty array returns here before the division by its zero length.
        if (samples.length == 0)
            return;
        double sum = 0;
        for (float v : samples)
            sum += v;
        // The sum is kept in double before narrowing; for example, samples 1, 2, 3 have mean 2 and
        // become -1, 0, 1.
        float mean = (float) (sum / samples.length);
        for (int i = 0; i < samples.length; i++)
            samples[i] -= mean;
    }

    /** Spiking deconvolution: the prediction-error filter of length n from the autocorrelation,
     * whose zero lag is raised by the white-noise fraction, applied to the samples. */
    public void process(float[] samples, double whiteNoise, int n)
    {
        // The length is clamped to 1..samples.length; for an empty array, min gives 0 and max
        // raises it to 1, so r[0] stays 0 and the method returns below.
        n = Math.max(1, Math.min(n, samples.length));
        double[] r = new double[n];
        for (int lag = 0; lag < n; lag++)
            for (int i = lag; i < samples.length; i++)
                r[lag] += samples[i] * samples[i - lag];
        // A white-noise fraction of 0.01 scales the zero lag by 1.01.
        r[0] *= 1 + whiteNoise;
        // Silent or empty input gives a zero-lag value of 0, and the samples are left unchanged
        // rather than divided by zero.
        if (r[0] <= 0)
            return;
        double[] a = new double[n];
        a[0] = 1;
        double error = r[0];
        // Levinson recursion: each order takes a reflection coefficient from the current error and
        // builds the new coefficients from a copy, so a[m - j] still reads the previous order's
        // values; the error shrinks by 1 - k².
        for (int m = 1; m < n; m++)
        {
            double sum = 0;
            for (int j = 0; j < m; j++)
                sum += a[j] * r[m - j];
            double k = -sum / error;
            double[] next = a.clone();
            for (int j = 1; j <= m; j++)
                next[j] = a[j] + k * a[m - j];
            a = next;
            error *= 1 - k * k;
        }
        // The filter reads a copy of the input while it overwrites samples; the j <= i bound
        // treats samples before the start as absent.
        float[] x = copy(samples);
        for (int i = 0; i < samples.length; i++)
        {
            double y = 0;
            for (int j = 0; j < n && j <= i; j++)
                y += a[j] * x[i - j];
            samples[i] = (float) y;
        }
    }

    /** The dominant frequency, as a fraction of the Nyquist frequency, of the window of n samples
     * around the largest amplitude: the peak of its amplitude spectrum. */
    public float measure(float[] samples, int n)
    {
        // The window holds at least 2 samples; fewer than 2 samples return 0 before any transform
        // is built.
        n = Math.max(2, Math.min(n, samples.length));
        if (samples.length < 2)
            return 0;
        // The peak is the first sample of largest magnitude; ties keep the earlier index.
        int peak = 0;
        for (int i = 1; i < samples.length; i++)
            if (Math.abs(samples[i]) > Math.abs(samples[peak]))
                peak = i;
        // The window centres on the peak but stays inside the array: length 100, n 16 and peak 98
        // give 90, then min(90, 84) = 84.
        int from = Math.max(0, Math.min(peak - n / 2, samples.length - n));
        FourierTransform fft = new FourierTransform(n);
        double[] re = new double[n];
        for (int i = 0; i < n; i++)
            re[i] = samples[from + i];
        fft.forward(re, new double[0]);
        int half = fft.getSize() / 2;
        // Bin 0 (the mean) is skipped, and the strict > keeps the lower bin on ties; with size 16,
        // half is 8, so a peak in bin 2 returns 0.25.
        int best = 1;
        double bestPower = -1;
        for (int k = 1; k <= half; k++)
        {
            double power = fft.getReal()[k] * fft.getReal()[k] + fft.getImag()[k] * fft.getImag()[k];
            if (power > bestPower)
            {
                bestPower = power;
                best = k;
            }
        }
        return (float) best / half;
    }

    /** Blends each sample with the running mean of n samples around it (a low pass), or with the
     * sample less that mean (a high pass), by the strength (0..1); invert reverses the polarity. */
    public void filter(float[] samples, float strength, int n, boolean highPass, boolean invert)
    {
        // The window is split as before = n/2 and after = n-1-before, so n 4 gives 2 before and 1
        // after; near the ends the window shrinks and the mean divides by the samples actually
        // summed.
        n = Math.max(1, n);
        float[] x = copy(samples);
        int before = n / 2;
        int after = n - 1 - before;
        for (int i = 0; i < x.length; i++)
        {
            int from = Math.max(0, i - before);
            int to = Math.min(x.length - 1, i + after);
            double sum = 0;
            for (int k = from; k <= to; k++)
                sum += x[k];
            double mean = sum / (to - from + 1);
            double target = highPass ? x[i] - mean : mean;
            // Strength 0 leaves the sample as it was, and 1 replaces it with the target.
            double y = x[i] + strength * (target - x[i]);
            samples[i] = (float) (invert ? -y : y);
        }
    }

    /**
     * This returns the shared work buffer, not a new array; its contents stay valid only until the
     * next call.
     */
    protected float[] copy(float[] samples)
    {
        if (work.length != samples.length)
            work = new float[samples.length];
        System.arraycopy(samples, 0, work, 0, samples.length);
        return work;
    }
}
