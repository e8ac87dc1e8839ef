/** The short-time amplitude spectrum of one trace: one Hann-windowed frame centred on each sample,
 * transformed as a one-column SpectralGrid. */
public class SpectrumData
{
    /**
     * 64-sample frames give 33 magnitude bins, from zero to half the sampling rate.
     */
    public static final int WINDOW = 64;

    protected float[] signal = new float[0];
    protected double interval = 4;
    protected float[][] frames = new float[0][0];
    protected float maxAmplitude = 0;
    protected boolean ready = false;

    public void setSamples(float[] samples, double start, double interval)
    {
        // Cloned so that later changes to the caller's array do not alter the signal; ready goes
        // false until compute runs again.
        signal = samples.clone();
        this.interval = interval;
        ready = false;
    }

    public void compute() throws Exception
    {
        SpectralGrid grid = new SpectralGrid();
        grid.allocate(WINDOW, 1);
        double[] frame = new double[WINDOW];
        // One row per sample, with WINDOW / 2 + 1 bins each, from zero to the Nyquist frequency.
        frames = new float[signal.length][WINDOW / 2 + 1];
        maxAmplitude = 0;
        for (int i = 0; i < signal.length; i++)
        {
            for (int n = 0; n < WINDOW; n++)
            {
                // Frame point n covers sample i - 32 + n, so each frame is centred on i, and
                // points off either end are zero.
                int s = i - WINDOW / 2 + n;
                // Hann weight: 0 at n = 0 and 1 at n = 32.
                double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * n / WINDOW);
                frame[n] = s >= 0 && s < signal.length ? w * signal[s] : 0;
            }
            grid.setInputColumn(0, frame);
            grid.forwardTransform();
            grid.computeMagnitudePhase();
            for (int k = 0; k <= WINDOW / 2; k++)
            {
                frames[i][k] = (float) grid.getMagnitude()[k][0];
                maxAmplitude = Math.max(maxAmplitude, frames[i][k]);
            }
        }
        // Set only after every frame is done; a failure leaves it false.
        ready = true;
    }

    /** Turns the amplitudes into dB above a floor, at most rangeDb: the floor is rangeDb
     * below the peak when auto is set, else floorDb. */
    public void scale(float rangeDb, float floorDb, boolean auto)
    {
        // The 1e-30 floor keeps log10 away from zero.
        double peakDb = 20 * Math.log10(Math.max(maxAmplitude, 1e-30));
        // Peak amplitude 1000 is 60 dB; with rangeDb 40 and auto set, the bottom is 20 dB.
        // Amplitude 100 then becomes 20, the peak becomes 40, and amplitude 1 clips to 0.
        double bottom = auto ? peakDb - rangeDb : floorDb;
        // Afterwards maxAmplitude holds the largest dB value, so scale must run once per compute;
        // a second call would treat dB values as amplitudes.
        maxAmplitude = 0;
        for (float[] frame : frames)
        {
            for (int k = 0; k < frame.length; k++)
            {
                double db = 20 * Math.log10(Math.max(frame[k], 1e-30)) - bottom;
                frame[k] = (float) Math.max(0, Math.min(rangeDb, db));
                maxAmplitude = Math.max(maxAmplitude, frame[k]);
            }
        }
    }

    public boolean isReady()
    {
        return ready;
    }

    public float[][] getFrames()
    {
        return frames;
    }

    /** The time between frames: the sample interval (ms). */
    public float getTimeStep()
    {
        return (float) interval;
    }

    /** The spacing of the frequency bins (Hz). */
    public double getFrequencyStep()
    {
        // An interval of 4 ms gives 1000 / 256 = 3.90625 Hz per bin, so bin 32 is 125 Hz.
        return 1000.0 / (WINDOW * interval);
    }

    public float[] getSignal()
    {
        return signal;
    }

    public float getMaxAmplitude()
    {
        return maxAmplitude;
    }
}
