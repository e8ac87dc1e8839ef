/*
 * Runs a velocity semblance scan on one gather. It copies the first gather, optionally passes it
 * through the host's flow, computes offsets, and keeps the traces within the offset range. For
 * every trial velocity it then stacks samples along the linear moveout, turns the stack and the
 * energy into windowed semblance, and records the peak. The result receives the whole panel and
 * the pick series at the end, so it is updated only on success. Errors are logged and reported as
 * false.
 */
import java.util.ArrayList;

/** A semblance scan to run: the result whose traces it takes (the first gather) and fills, the
 * parameters, and the flow that processes the traces first. */
public class ProcessingRequest
{
    public TraceData result;
    public ProcessingParameters parameters = new ProcessingParameters();
    public Host host;

    /** Processes the traces, then scans them: for each trial velocity v a trace of the semblance
     * of the traces along t + 1000 |offset| / v, in windows of the width, and a series whose value
     * is its peak semblance times the scale. False when the flow failed. */
    public boolean run(ProgressListener listener)
    {
        try
        {
            DataTable traces = new DataTable();
            // Only the first key's gather is scanned, and the flow works on a copy of it.
            result.getTrace(result.getKeys().get(0)).copyTo(traces);
            if (host != null && !host.getModules().isEmpty())
                traces = host.process(traces);
            if (traces == null)
                return false;
            ProcessingParameters p = parameters;
            // Adds the Offset column that the selection below reads.
            PositionUtils.getInstance().apply(traces);
            int offsetCol = traces.getColumns().indexOf(PositionUtils.GROUP, PositionUtils.OFFSET);
            ArrayList<float[]> used = new ArrayList<float[]>();
            ArrayList<Double> offsets = new ArrayList<Double>();
            // These defaults apply only when no trace passes the filter; otherwise the last kept
            // trace's sample interval and start are used for all traces.
            double dt = 4, start = 0;
            for (int i = 0; i < traces.getTraceCount(); i++)
            {
                Trace t = traces.getTrace(i);
                double x = Math.abs(t.getValues().getDouble(offsetCol));
                if (x < p.minOffset || x > p.maxOffset || !t.hasData())
                    continue;
                float[] a = new float[t.getBuffer().getLength()];
                t.getBuffer().read(a);
                used.add(a);
                offsets.add(x);
                dt = t.getBuffer().getSampleInterval();
                start = t.getBuffer().getStart();
            }
            // Samples in the output window, both ends included: start 0, end 1000 and dt 4 give
            // 251.
            int count = (int) ((p.endTime - p.startTime) / dt) + 1;
            // Width 20 with dt 4 gives half = 2, a five-sample window.
            int half = (int) (p.width / dt / 2);
            DataTable panel = new DataTable();
            SeriesList series = new SeriesList();
            for (int k = 0; k < p.steps; k++)
            {
                // Evenly spaced velocities: min 1000, max 3000 and 5 steps give 1000, 1500, 2000,
                // 2500 and 3000.
                double v = p.minVelocity + (p.steps < 2 ? 0 : k * (p.maxVelocity - p.minVelocity) / (p.steps - 1));
                double[] stack = new double[count];
                double[] energy = new double[count];
                for (int s = 0; s < count; s++)
                {
                    for (int i = 0; i < used.size(); i++)
                    {
                        // Nearest sample on the moveout curve: at output time 40, offset 500 and
                        // velocity 2000 add 250, so (40 + 250) / 4 = 72.5 rounds to 73 for a trace
                        // starting at 0.
                        int index = (int) Math.round((p.startTime + s * dt + 1000 * offsets.get(i) / v - start) / dt);
                        // Samples beyond either end of a trace count as zero.
                        float a = index >= 0 && index < used.get(i).length ? used.get(i)[index] : 0;
                        stack[s] += a;
                        energy[s] += a * a;
                    }
                }
                float[] semblance = new float[count];
                Series pick = new Series();
                double peakTime = p.startTime;
                for (int s = 0; s < count; s++)
                {
                    double num = 0, den = 0;
                    for (int w = Math.max(0, s - half); w <= Math.min(count - 1, s + half); w++)
                    {
                        num += stack[w] * stack[w];
                        den += energy[w];
                    }
                    // Windowed semblance sum(stack²) / (N · sum(energy)) lies between 0 and 1 for
                    // N traces; with no traces or a silent window it is 0.
                    semblance[s] = den > 0 ? (float) (num / (used.size() * den)) : 0;
                    // Keeps the first maximum; peakTime stays at startTime if no sample beats the
                    // series' initial value.
                    if (p.scale * semblance[s] > pick.value)
                    {
                        pick.value = p.scale * semblance[s];
                        peakTime = p.startTime + s * dt;
                    }
                }
                Trace trace = panel.addTrace();
                trace.getBuffer().write(semblance, count);
                trace.getBuffer().setStart(p.startTime);
                trace.getBuffer().setStep((float) dt);
                pick.index = k;
                pick.style = new PickMarker(pick, k + 1, peakTime);
                series.add(pick);
                // Progress rises by 100 / steps after each velocity.
                listener.setProgress(100.0 * (k + 1) / p.steps);
            }
            // Reached only when every velocity is done; after an exception the result keeps its
            // previous contents.
            result.setResult(panel, series);
            return true;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return false;
        }
    }
}
