/*
 * Runs the host's modules with the first one as source: for each part the source steps out,
 * host.process runs the rest of the flow and the result is copied into a new RunEntry. Entries are
 * rebuilt from empty on each run, progress is reported as a percentage of count, and a failed
 * start or a null result ends the run with the entries collected so far.
 */
import java.util.ArrayList;

/** A batch run of the program's processing flow: each part its source reads goes through the
 * other modules and is kept as one entry, up to the count asked for. In auto mode the source is
 * started again until the count is reached. */
public class RunBatch
{
    public ArrayList<RunEntry> entries = new ArrayList<RunEntry>();
    public boolean autoMode;

    public void run(ProgressListener progress, int count)
    {
        try
        {
            entries.clear();
            Host host = AppContext3.getInstance().getHost();
            if (host.getModules().isEmpty())
                return;
            host.prepare();
            host.reset();
            PluginBase source = host.getModules().get(0);
            int first = 0;
            int before;
            // In auto mode a pass repeats only while the last one added entries, so a source that
            // yields nothing ends the loop; with count 10 and 4 parts a pass, the passes reach 4,
            // 8, then 10, where the inner loop stops at the count.
            do
            {
                before = entries.size();
                // start is called again on each auto-mode pass.
                if (!source.start())
                    return;
                while (entries.size() < count && source.step())
                {
                    DataTable out = host.process(source.getOutput(), 1);
                    if (out == null)
                        return;
                    RunEntry entry = new RunEntry();
                    out.copyTo(entry.values);
                    // Position of this part's first trace in the run: parts of 5 and 3 traces get
                    // 0 and 5.
                    entry.parameters = first;
                    first += out.getTraceCount();
                    entries.add(entry);
                    // For example, 3 of 10 entries reports 30.0.
                    progress.setProgress(100.0 * entries.size() / count);
                }
            }
            while (autoMode && entries.size() < count && entries.size() > before);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
