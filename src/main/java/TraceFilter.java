/** Automatic gain control: each sample divided by the RMS amplitude of the samples within a
 * window of the gain's length (ms) around it. Reads one gather, gives a filtered copy. */
public class TraceFilter
{
    /**
     * Window length in ms, 40 by default.
     */
    protected double gain = 40;
    protected DataTable input;

    public void setGain(double gain)
    {
        this.gain = gain;
    }

    public void setInput(DataTable input)
    {
        this.input = input;
    }

    public DataTable getOutput(int port)
    {
        DataTable output = new DataTable();
        if (input == null)
            return output;
        // Copies the column definitions so each output trace's header values keep their column
        // indexes.
        output.getColumns().copyFrom(input.getColumns());
        for (int t = 0; t < input.getTraceCount(); t++)
        {
            Trace source = input.getTrace(t);
            Trace trace = output.addTrace();
            trace.id = source.id;
            trace.values.values = source.values.values.clone();
            Buffer in = source.getBuffer();
            int n = in.getLength();
            float[] samples = new float[n];
            float[] result = new float[n];
            in.read(samples);
            // Half-window in samples, at least 1: with a 40 ms gain and a 4 ms interval, 40 / 4 /
            // 2 = 5, so each sample's window spans up to 11 samples.
            int half = Math.max(1, (int) Math.round(gain / in.getSampleInterval() / 2));
            for (int i = 0; i < n; i++)
            {
                double energy = 0;
                int count = 0;
                // The window is clipped at both trace ends, so count is smaller there and the RMS
                // uses only samples that exist.
                for (int k = Math.max(0, i - half); k <= Math.min(n - 1, i + half); k++, count++)
                    energy += samples[k] * samples[k];
                double rms = Math.sqrt(energy / count);
                // An all-zero window gives 0 instead of dividing by zero.
                result[i] = rms > 0 ? (float) (samples[i] / rms) : 0f;
            }
            trace.getBuffer().write(result, n);
            // Start and step are copied so the output lines up in time with the input.
            trace.getBuffer().setStart(in.getStart());
            trace.getBuffer().setStep((float) in.getSampleInterval());
        }
        return output;
    }
}
