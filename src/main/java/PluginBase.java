/*
 * Defines what a flow module must provide: a title, a settings panel, the processing of an input
 * table and output by port index. The base class holds the shared flags, the settings object and a
 * change notifier. The host drives a module through apply, which resets the success state before
 * the subclass runs, so a subclass reports failure only by setting succeeded to false and filling
 * errorMessage during process. Source modules instead override start, step, getProgress and
 * getOutput, whose defaults here describe a module that produces nothing.
 */
import javax.swing.JComponent;

/** A processing module of a flow. It has a title and a settings panel for the menus, an input
 * port that takes a trace collection and an output port that hands one on, and, for a source
 * module, a start/step loop. After each run the host reads succeeded and errorMessage. */
public abstract class PluginBase
{
    protected String title = "";
    protected String category = "";
    protected String group = "";
    protected String description = "";
    protected String id;
    protected String nameKey;
    protected String settingKey;
    protected String groupKey;
    protected String typeName;
    protected String attributeName;
    protected String Config;
    protected String author;
    protected boolean enabled;
    protected boolean configurable;
    protected boolean visible;
    protected boolean interactive;
    protected boolean required;
    protected boolean batch;
    protected boolean modal;
    protected boolean requiresInput;
    protected boolean providesOutput;
    protected boolean runOnLoad;
    protected boolean allowMultipleInstances;
    protected boolean showInMenu;
    protected boolean hasPanel;
    protected boolean preview;
    protected boolean completed;
    protected String resultName;
    /**
     * Public so the host can read it after a run; apply sets it back to true before every process
     * call.
     */
    public boolean succeeded = true;
    public String errorMessage = "";
    protected ModuleSettings settings = new ModuleSettings();
    protected ChangeNotifier notifier = new ChangeNotifier();

    public abstract String getTitle();

    /** Stores the values shown in the settings panel. */
    public abstract void refresh();

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean hasSettings()
    {
        return false;
    }

    public abstract JComponent createPanel() throws Exception;

    /** The input port: takes the traces and processes them. */
    protected abstract void process(DataTable input) throws Exception;

    /** The output port. */
    public abstract DataTable getData(int index) throws Exception;

    public boolean isBusy()
    {
        return false;
    }

    /** A source module opens its input here; false when there is nothing to read. */
    public boolean start()
    {
        return false;
    }

    /** A source module reads its next traces into getOutput(); false at the end. */
    public boolean step()
    {
        return false;
    }

    /** A source module's progress in percent. */
    public double getProgress()
    {
        return 0;
    }

    public DataTable getOutput()
    {
        return null;
    }

    public ChangeNotifier getNotifier()
    {
        return notifier;
    }

    /**
     * Hands the event to every listener registered on the notifier that getNotifier returns.
     */
    protected void fireEvent(Object source, String what)
    {
        notifier.notifyListeners(source, what);
    }

    /** Runs the input port on the traces; returns the output, or null when the module failed. */
    public DataTable apply(DataTable input) throws Exception
    {
        // Reset first so a failure from an earlier run does not carry over to this one.
        succeeded = true;
        errorMessage = "";
        process(input);
        // Only output port 0 is read; a module that set succeeded to false yields null even if it
        // holds data.
        return succeeded ? getData(0) : null;
    }

    @Override
    public String toString()
    {
        // Anything that renders the module through toString shows its title.
        return getTitle();
    }
}
