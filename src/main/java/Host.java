/*
 * Keeps an ordered list of modules and relays every change to its own listeners: it listens to
 * each module's notifier and also notifies on add, remove and state changes. process runs the
 * modules in sequence from a given index, each module's output feeding the next. run treats module
 * 0 as a source: it starts the source, then on each step sends the source's output through the
 * remaining modules and concatenates the parts. Both paths write the shared result and
 * errorMessage, and run first clears them with reset. The prepare comment has every module store
 * its settings, so prepare is called before a run.
 */
import java.util.ArrayList;

/** A processing flow: its modules, run in order on a trace collection. A flow whose first module
 * is a source reads its traces step by step and passes each part through the other modules. */
public class Host implements ChangeListener3
{
    /**
     * Order is the order of execution; in run, index 0 must be the source.
     */
    protected ArrayList<PluginBase> modules = new ArrayList<PluginBase>();
    protected ChangeNotifier notifier = new ChangeNotifier();
    protected int state;
    protected DataTable result;
    protected int resultCount;
    public String errorMessage = "";
    public boolean cancelled;

    public void addListener(ChangeListener3 listener)
    {
        notifier.addListener(listener);
    }

    public ArrayList<PluginBase> getModules()
    {
        return modules;
    }

    public void add(PluginBase module)
    {
        try
        {
            modules.add(module);
            // The host registers itself so that changes raised by a module reach the host's
            // listeners through onChange.
            module.getNotifier().addListener(this);
            notifier.notifyListeners(this, module);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void remove(PluginBase module)
    {
        modules.remove(module);
        notifier.notifyListeners(this, module);
    }

    /** Forgets the last run. */
    public void reset()
    {
        result = null;
        resultCount = 0;
        errorMessage = "";
        cancelled = false;
    }

    public void setState(int state)
    {
        this.state = state;
        // A null argument marks a state change, whereas add and remove pass the module concerned.
        notifier.notifyListeners(this, null);
    }

    /** Has every module store the values of its settings panel. */
    public void prepare()
    {
        for (PluginBase module : modules)
        {
            try
            {
                module.refresh();
            }
            catch (Exception e)
            {
                ErrorLog.log(e);
            }
        }
    }

    /** Runs the modules in order on the traces; returns the last output, or null when a module failed. */
    public DataTable process(DataTable traces)
    {
        return process(traces, 0);
    }

    protected DataTable process(DataTable traces, int first)
    {
        try
        {
            for (int i = first; i < modules.size() && traces != null; i++)
            {
                PluginBase module = modules.get(i);
                // A module that returns null passes its input unchanged to the next module.
                DataTable out = module.apply(traces);
                // Failure is reported through the module's succeeded flag rather than an
                // exception; the module's message is copied and result is left as it was.
                if (!module.succeeded)
                {
                    errorMessage = module.errorMessage;
                    return null;
                }
                if (out != null)
                    traces = out;
            }
            result = traces;
            return traces;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            errorMessage = e.getMessage();
            return null;
        }
    }

    /** Runs a flow that starts with a source module; false when it could not start or a module failed. */
    public boolean run(ProgressListener listener)
    {
        try
        {
            // reset clears cancelled, so a cancel requested before run starts is lost.
            reset();
            if (modules.isEmpty())
                return false;
            PluginBase source = modules.get(0);
            if (!source.start())
            {
                errorMessage = source.errorMessage;
                return false;
            }
            DataTable produced = new DataTable();
            // Cancellation is checked only between steps, so a part already being processed runs
            // to its end.
            while (!cancelled && source.step())
            {
                // Index 1 skips the source itself. On success process leaves this part's final
                // output in result, which the lines below read.
                if (process(source.getOutput(), 1) == null)
                    return false;
                // Counts every part, e.g. three steps yielding 100 traces each give 300.
                resultCount += result.getTraceCount();
                DataTable part = new DataTable();
                // Each part is copied into a new table before its traces are appended. The columns
                // are replaced on every step, so produced ends with the columns of the last part.
                result.copyTo(part);
                produced.columns = part.columns;
                produced.traces.addAll(part.traces);
                listener.setProgress(source.getProgress());
                listener.setMessage(source.errorMessage);
            }
            // After run, result holds all the parts joined, whereas after process it holds only
            // the last output.
            result = produced;
            return true;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            errorMessage = e.getMessage();
            return false;
        }
    }

    /** The traces the last run produced (after run), or the output of the last process. */
    public DataTable getResult()
    {
        return result;
    }

    /** How many traces the last run passed through the flow. */
    public int getResultCount()
    {
        return resultCount;
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        // Forwards the module's own source and argument unchanged.
        notifier.notifyListeners(source, arg);
    }
}
