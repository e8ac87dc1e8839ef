/** Trace balancing, a stage of the shot-image export: each trace scaled to unit peak amplitude,
 * the scale kept in a header column that updateHeaders adds to the gather's schema. */
public class GainFilter
{
    /**
     * SECTION and SCALE name the header column that holds each trace's scale.
     */
    public static final String SECTION = "Gain";
    public static final String SCALE = "Scale";

    /**
     * Stays -1 until updateHeaders runs, so apply scales the traces but records no scale.
     */
    protected int scaleColumn = -1;

    public void updateHeaders(ColumnSet headers)
    {
        // The returned index is where apply later writes each trace's scale.
        scaleColumn = headers.addColumn(SECTION, SCALE, ColumnType.Float);
    }

    public void apply(DataTable traces)
    {
        for (int t = 0; t < traces.getTraceCount(); t++)
        {
            Trace trace = traces.getTrace(t);
            Buffer buffer = trace.getBuffer();
            // Peak is the larger of |min| and |max|; min -4 and max 2 give a peak of 4 and a scale
            // of 0.25.
            float peak = Math.max(Math.abs(buffer.getMin()), Math.abs(buffer.getMax()));
            // An all-zero trace keeps a scale of 1, avoiding a division by zero.
            float scale = peak > 0 ? 1f / peak : 1f;
            float[] samples = new float[buffer.getLength()];
            buffer.read(samples);
            for (int i = 0; i < samples.length; i++)
                samples[i] *= scale;
            // All the scaled samples are written back over the trace's buffer.
            buffer.write(samples, samples.length);
            if (scaleColumn >= 0)
                trace.getValues().set(scaleColumn, scale);
        }
    }
}
