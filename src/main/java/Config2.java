/*
 * Builds the editor panel for one processing flow and keeps its module list in step with the
 * flow's Host. The constructor picks the host from the mode and copies its modules into the list.
 * It also wires the add, remove and run buttons and fills a popup menu with one template module
 * per loadable class. Selecting a list entry swaps in that module's settings panel. Add and remove
 * change the host first and then the list model, so both keep the same order. runFlow sets
 * AppState.mode to this editor's mode around the run and restores the old value afterwards.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The editor of a processing flow: the modules of its host in order, a menu of the modules that
 * can be added, the settings panel of the selected one, and a button that runs the flow. In
 * Processing mode it edits the program's flow (AppContext3's host), else a flow of its own. */
public class Config2 extends JPanel implements ActionListener, ListSelectionListener, ChangeListener3
{
    public static boolean flag;
    public static boolean enabled;

    /** The processing modules, by class name. */
    public static final String[] MODULES = {"SweepAnalysis", "SequenceReader", "ChunkedFileReader",
        "SpectrumCalculator", "FilterOptionsPanel", "FloatSettingPanel", "SmoothingPanel", "ScaleControlTool",
        "SpectrogramView", "DataChannelPanel", "FrequencyPanel", "CheckedValuePanel", "PeakEventPanel",
        "SettingsPanel", "SettingsPanel4", "AngleSettingPanel", "PositionCalibrator", "ParameterPanel",
        "ExportTool", "MessagePage"};

    /**
     * Used as the title of the progress job in runFlow.
     */
    protected String name;
    /**
     * Chooses the host in the constructor and is the value AppState.mode holds while runFlow runs.
     */
    protected Mode mode;
    protected Host host;
    /**
     * Mirrors the host's module order; addModule and the remove button change both, so neither may
     * be edited alone.
     */
    protected DefaultListModel<PluginBase> listModel = new DefaultListModel<PluginBase>();
    protected JList<PluginBase> list = new JList<PluginBase>(listModel);
    /**
     * Holds template modules only; choosing one adds a new instance of its class, never the
     * template itself.
     */
    protected JPopupMenu addMenu = new JPopupMenu();
    protected JButton addButton;
    protected JButton removeButton;
    protected JButton runButton;
    protected JPanel settingsHolder = new JPanel(new BorderLayout());
    /**
     * A single space gives the label a text height before the first run; afterwards it shows the
     * result count or the host's error.
     */
    protected JLabel statusLabel = new JLabel(" ");

    public Config2(String name, Mode mode)
    {
        super(new BorderLayout());
        this.name = name;
        this.mode = mode;
        try
        {
            // In Processing mode the shared program host is edited in place; any other mode gets a
            // new private Host, so the program's flow is left alone.
            host = mode == Mode.Processing ? AppContext3.getInstance().getHost() : new Host();
            // Existing modules are copied in so the list starts with the host's contents.
            for (PluginBase module : host.getModules())
                listModel.addElement(module);
            BasePanel tools = new BasePanel(Orientation.Horizontal, 3, null);
            // All three buttons report to actionPerformed, which tells them apart by identity, so
            // these fields must be set before any click.
            addButton = ButtonFactory.createButton(tools, ActionIcon.FileNew, this);
            removeButton = ButtonFactory.createButton(tools, ActionIcon.ClearDead, this);
            runButton = ButtonFactory.createButton(tools, ActionIcon.Sequence, this);
            tools.addComponent(statusLabel, 1);
            // One menu item per class createModules could load; classes that failed are missing
            // from the menu.
            for (PluginBase module : createModules())
            {
                ActionMenuItem item = new ActionMenuItem(module);
                item.addActionListener(this);
                addMenu.add(item);
            }
            // Single selection makes getSelectedValue name exactly one module for removal and for
            // the settings view.
            list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addListSelectionListener(this);
            // Host notifications reach onChange, which repaints the list.
            host.addListener(this);
            add(tools, BorderLayout.NORTH);
            add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(settingsHolder)),
                BorderLayout.CENTER);
        }
        catch (Exception e)
        {
            // Any failure is logged, and the panel stays as far as it was built.
            ErrorLog.log(e);
        }
    }

    /** A new instance of each module class that loads. */
    public static java.util.ArrayList<PluginBase> createModules()
    {
        // Tries every name in MODULES in order; each class needs a no-argument constructor and
        // must be a PluginBase. Failures are logged and skipped, so the result can be shorter than
        // MODULES.
        java.util.ArrayList<PluginBase> modules = new java.util.ArrayList<PluginBase>();
        for (String className : MODULES)
        {
            try
            {
                modules.add((PluginBase) Class.forName(className).getDeclaredConstructor().newInstance());
            }
            catch (Exception | LinkageError e)
            {
                // LinkageError is an Error, not an Exception, so it is wrapped before logging.
                ErrorLog.log(e instanceof Exception ? (Exception) e : new Exception(e));
            }
        }
        return modules;
    }

    public Host getHost()
    {
        return host;
    }

    /** Adds a fresh instance of the module's class to the end of the flow. */
    public void addModule(PluginBase module)
    {
        try
        {
            // A fresh instance of the same class goes into the flow, so adding one menu entry
            // twice gives two independent modules with their own settings.
            PluginBase added = module.getClass().getDeclaredConstructor().newInstance();
            // The host is changed before the list; if host.add throws, the list is left untouched.
            host.add(added);
            listModel.addElement(added);
            // Selecting the new last entry fires valueChanged, which shows its settings.
            list.setSelectedIndex(listModel.size() - 1);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Runs the flow with its progress shown; in Processing mode the modules write their output. */
    public boolean runFlow()
    {
        // Saved so the finally block can put back the global mode whether the run succeeds, fails
        // or throws.
        Mode previous = AppState.mode;
        try
        {
            AppState.mode = mode;
            // Called before the job is built and run.
            host.prepare();
            BackgroundJob job = new BackgroundJob()
            {
                @Override
                public boolean run(ProgressListener listener)
                {
                    return host.run(listener);
                }
            };
            job.title = name;
            job.modal = true;
            job.cancellable = true;
            JobRunner runner = JobRunner.run(job);
            // On success with 42 results the label reads "42"; on failure it shows
            // host.errorMessage.
            statusLabel.setText(runner.succeeded() ? Integer.toString(host.getResultCount()) : host.errorMessage);
            return runner.succeeded();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return false;
        }
        finally
        {
            AppState.mode = previous;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Menu items are tested first because they are not among the buttons; the other
            // branches compare the source by identity.
            if (e.getSource() instanceof ActionMenuItem)
                addModule(((ActionMenuItem) e.getSource()).item);
            else if (e.getSource() == addButton)
                addMenu.show(addButton, 0, addButton.getHeight());
            else if (e.getSource() == removeButton && list.getSelectedValue() != null)
            {
                // Removed from the host first, then from the list by the same value; the list
                // change clears the selection, and valueChanged then empties the settings view.
                host.remove(list.getSelectedValue());
                listModel.removeElement(list.getSelectedValue());
            }
            else if (e.getSource() == runButton)
                runFlow();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        try
        {
            // Ignores intermediate events while the user drags, so the settings panel is rebuilt
            // once per final selection.
            if (e.getValueIsAdjusting())
                return;
            // Cleared first, so with no selection, or a module without settings, the holder stays
            // empty.
            settingsHolder.removeAll();
            PluginBase module = list.getSelectedValue();
            if (module != null && module.hasSettings())
                settingsHolder.add(module.createPanel(), BorderLayout.NORTH);
            // The holder's children changed after it was shown, so layout and painting must be
            // redone by hand.
            settingsHolder.revalidate();
            settingsHolder.repaint();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        // Only redraws the cells; list membership still changes only through this panel's add and
        // remove.
        list.repaint();
    }
}
