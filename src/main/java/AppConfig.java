/*
 * Holds the layout and state that gain-trimming panels share: a vertical stack of a scale field
 * and two buttons, the first valueCount traces read from the open project, and an edit log.
 * Subclasses supply the two gain actions, and actionPerformed sends each button's click to its own
 * action.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/** The base of the tools that trim the survey's gains from trace header values (LevelTrimTool):
 * the first valueCount traces of the open project, the scale field (percent), a button for each
 * gain table and the log of the edits. Its saved state (SolverState) holds valueCount values in
 * files that begin with signature. The static guards are read by the histogram panels and the
 * main menu; they keep their defaults. */
public abstract class AppConfig extends BasePanel implements ActionListener
{
    public static boolean branchFlag;
    public static boolean loopGuard;
    public static boolean inited;
    public static boolean compatMode;
    public static boolean controlFlag;
    public static boolean stopFlag;

    public int valueCount;
    /**
     * Final, so every instance carries the same value.
     */
    public final int signature = 0x534F4C56;
    protected DataTable traceSet = new DataTable();
    protected JTextField scaleInput = new JTextField(5);
    protected JButton primaryButton = new JButton("");
    protected JButton secondaryButton = new JButton("");
    protected EditLog editLog = new EditLog();

    public AppConfig(int valueCount)
    {
        super(Orientation.Vertical, 3, null);
        // Set before the read below, which uses it as the number of traces to read.
        this.valueCount = valueCount;
        try
        {
            addComponent(scaleInput, 0);
            addComponent(primaryButton, 0);
            addComponent(secondaryButton, 0);
            addGlue(1);
            primaryButton.addActionListener(this);
            secondaryButton.addActionListener(this);
            // Traces are read only when a project with an existing folder is open, starting at
            // trace 0 and without samples; otherwise traceSet stays empty.
            if (AppContext3.getInstance().isReady())
                AppContext3.getInstance().readTraces(traceSet, 0, valueCount, false);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public EditLog getEditLog()
    {
        return editLog;
    }

    /** Adds the scaled header values of the traces to the gains of the primary or secondary table. */
    public abstract void applyPrimaryGain();

    public abstract void applySecondaryGain();

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // These are separate ifs, but a source can match only one button, so one action runs per
        // press.
        if (e.getSource() == primaryButton)
            applyPrimaryGain();
        if (e.getSource() == secondaryButton)
            applySecondaryGain();
    }
}
