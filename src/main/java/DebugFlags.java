/*
 * A shot number typed in the field, or the refresh button, leads through actionPerformed to
 * loadShot. loadShot reads that shot's traces through AppContext3, wraps them in a new TraceData,
 * keeps it in data and tells the owner. The panel also listens on the EventBus, and onEvent tells
 * the owner again when a recompute event carries the very result the panel holds. The static flags
 * are not read here.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/** The statics are debug switches; they stay false. An instance is the profile tab of the
 * semblance widget: the shot number and a button that reads that shot's traces into a new
 * result, which its owner is told of, as it is again when a scan of it ends. */
public class DebugFlags extends BasePanel implements ActionListener, RefreshListener
{
    public static boolean enabled;
    public static boolean verbose;

    protected ChangeListener3 owner;
    protected JTextField shotField = new JTextField();
    protected JButton loadButton;
    protected TraceData data;

    /** With load, the shot is read at once. */
    public DebugFlags(boolean load, ChangeListener3 owner, int shot)
    {
        super(Orientation.Vertical, 3, null);
        this.owner = owner;
        try
        {
            shotField.setText(Integer.toString(shot));
            // Pressing Enter in the field reloads the shot, just as the button does.
            shotField.addActionListener(this);
            BasePanel row = addPanel(Orientation.Horizontal, 3, null, 0);
            row.addComponent(shotField, 1);
            loadButton = ButtonFactory.createButton(row, ActionIcon.Refresh, this);
            addGlue(1);
            // Registered before any load, so a recompute of the first result is already heard.
            EventBus.getInstance().addListener(this);
            // The owner is told during construction, so it must be ready to take the call before
            // this constructor returns.
            if (load)
                loadShot();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public TraceData getData()
    {
        return data;
    }

    /** Reads the shot of the number in the field from the project. */
    public void loadShot() throws Exception
    {
        int shot = FieldParser.parse(shotField, 0, 0, Integer.MAX_VALUE);
        // The shot number is both the result's title and the key of its only gather.
        String title = Integer.toString(shot);
        DataTable traces = new DataTable();
        AppContext3.getInstance().readShot(traces, shot, true);
        TraceData result = new TraceData(title);
        result.put(title, traces);
        result.setTraces(traces);
        // data is replaced only after readShot succeeds; if it throws, the old result stays and
        // the owner is not told.
        data = result;
        owner.onChange(this, data);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            loadShot();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onEvent(AppEvent event, Object sender, Object arg)
    {
        // The identity test forwards only a recompute of this panel's current result; arg != null
        // keeps a null arg from matching while data is still null.
        if (event == AppEvent.ProfileSemblanceRecomputed && arg != null && arg == data)
            owner.onChange(this, data);
    }
}
