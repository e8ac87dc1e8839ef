/*
 * Plug-in that marks events in an input table, with a panel holding a threshold slider, a mode
 * combo of Peak, Trough and NoEvent, and an apply button. Every slider or combo change stores both
 * values in Settings3 and fires a change event, while the apply button fires a separate event
 * without saving. process reads the threshold and mode back from Settings3, not from the widgets,
 * checks that the input has a required column, maps the mode to an EventType and passes both to
 * DataBuilder.markEvents. The processed input is exposed as the single output slot.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PeakEventPanel
extends PluginBase
implements ValueListener,
ActionListener,
ItemListener
{

    protected DataTable input = null;
    protected float[] values = null;

    protected BasePanel panel;
    protected ValueSlider thresholdSlider;
    protected JComboBox<String> modeBox;
    protected JButton applyButton;

    /**
     * Instance initializers run after the static block, so STRINGS is already filled when this is
     * evaluated.
     */
    protected String mode = STRINGS[1];

    private static final String[] STRINGS;

    static
    {
        String[] encoded =
        {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            STRINGS[n] = decode(encoded[n]);
        }
    }

    /**
     *    Reverses the XOR encoding of a stored string
     */

    private static String decode(String text)
    {
        // Same position-cycled XOR as elsewhere but with this class's own five keys; index 8 gives
        // 8 % 5 = 3 and uses the fourth key.
        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public PeakEventPanel()
    {
        try
        {
            // Unlike a source plug-in, this one needs an upstream table and is mandatory.
            requiresInput = true;
            nameKey = STRINGS[0];
            settingKey = STRINGS[3];
            groupKey = STRINGS[2];
            required = true;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public String getTitle()
    {
        return STRINGS[10];
    }

    /**
     * Slider callback: every move persists both settings and broadcasts the change.
     */
    public void onValueChanged(Object view)
    {
        try
        {
            saveValues(true);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void refresh()
    {
        try
        {
            // The slider and combo exist only after createPanel, and saveValues reads both.
            if (panel == null)
            {
                return;
            }
            // Saves without firing an event, so a refresh does not look like a user edit.
            saveValues(false);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public boolean hasSettings()
    {
        return true;
    }

    @Override
    public JComponent createPanel()
    throws Exception
    {
        int counter = StateCounters.count;
        try
        {
            if (panel == null)
            {
                boolean serial =
                    AppContext3.getInstance().isSerial();

                panel = new BasePanel(
                    Orientation.Vertical, 0, null);

                JLabel title = new JLabel(
                    STRINGS[14]);
                title.setBorder(BorderFactory.createRaisedBevelBorder());
                panel.addComponent(title, 0);

                // This local shadows the mode field; the stored name is compared
                // case-insensitively below.
                String mode = Settings3.get(STRINGS[9],
                    EventType.Peak.name());
                double threshold = Settings3.get(STRINGS[6], 0.0);
                // The slider starts at the stored threshold, defaulting to 0.0, and is created
                // with the bounds -200.0 and 200.0.
                thresholdSlider = new ValueSlider(
                    this,
                    null,
                    STRINGS[12],
                    0,
                    threshold,
                    -200.0,
                    200.0);
                thresholdSlider.setShowValue(false);
                LayoutUtil.configure(thresholdSlider,
                    -1, null, true);
                panel.addComponent(thresholdSlider, 0);

                modeBox = new JComboBox<String>();
                modeBox.addItem(EventType.Peak.name());
                modeBox.addItem(EventType.Trough.name());
                modeBox.addItem(EventType.NoEvent.name());
                // With a non-zero run counter the last entry ends up selected
                boolean matched = false;
                if (mode.equalsIgnoreCase(EventType.Peak.name()))
                {
                    modeBox.setSelectedIndex(0);
                    matched = true;
                }
                else if (mode.equalsIgnoreCase(EventType.Trough.name()))
                {
                    modeBox.setSelectedIndex(1);
                    matched = true;
                }
                // A stored mode matching neither Peak nor Trough selects the third entry.
                if (!matched || counter != 0)
                {
                    modeBox.setSelectedIndex(2);
                }
                // The listener is attached after the initial selection, so setting the index above
                // does not trigger saveValues or an event.
                modeBox.addItemListener(this);
                FormGrid fg = panel.addGrid(3, 0);
                int row = 0;
                fg.addRow(row++,
                    new JLabel(STRINGS[9]),
                    modeBox);
                panel.addGap(20);

                String text = (serial && counter == 0)?
                    STRINGS[13]:
                    STRINGS[11];
                applyButton = panel.addButton(
                    text, this, 0);

                panel.addGap(10);
                LayoutUtil.configure(panel,
                    -2, null, true);
            }
            return panel;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            // Unlike the constructor and the other handlers here, a build failure is rethrown
            // after logging.
            throw ex;
        }
    }

    public void onReset()
    {
    }

    protected void saveValues(boolean notify)
    {
        try
        {
            // Both the slider value and the selected combo text are written on every call, even if
            // only one changed.
            double threshold = thresholdSlider.getValue();
            Settings3.put(STRINGS[6], threshold);
            Settings3.put(STRINGS[9],
                (String) modeBox.getSelectedItem());
            // Callers pass false when persisting quietly and true when the change should be
            // announced to listeners.
            if (notify)
            {
                fireEvent(this,
                    STRINGS[17]);
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public String getStatusText()
    {
        try
        {
            // Status is a fixed prefix followed by a stored setting; on failure an empty string is
            // returned.
            return STRINGS[18] +
                Settings3.get(STRINGS[19], "");
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
        return "";
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            saveValues(true);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The apply button fires its own event and returns without saving; any other action
            // source saves and notifies.
            if (applyButton == e.getSource())
            {
                fireEvent(this, STRINGS[4]);
                return;
            }
            saveValues(true);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
     *    Processes the input
     */

    protected void process(DataTable input)
    throws Exception
    {
        int counter = StateCounters.count;
        try
        {
            AppContext3.getInstance().isSerial();
            this.input = input;
            // Settings are read rather than the widgets, so processing works even if the panel was
            // never built; values reflect the last saveValues.
            double threshold = Settings3.get(STRINGS[6], 0.0);
            String mode = Settings3.get(STRINGS[9],
                EventType.Peak.name());

            ColumnSet p = input.getColumns();
            // Without the required column nothing is marked and the run is flagged as failed with
            // a fixed message.
            if (!p.hasColumn(STRINGS[8],
                STRINGS[7]))
            {
                succeeded = false;
                errorMessage = STRINGS[5];
                return;
            }

            // Peak is the fallback: a stored "trough" in any case becomes Trough, "NoEvent"
            // becomes NoEvent, and any other text stays Peak.
            EventType type = EventType.Peak;
            if (mode.equalsIgnoreCase(EventType.Trough.name()))
            {
                type = EventType.Trough;
            }
            else if (mode.equalsIgnoreCase(EventType.NoEvent.name()))
            {
                type = EventType.NoEvent;
            }

            // markEvents gets the same table that getData later returns for slot 0.
            DataBuilder.markEvents(
                input,
                type,
                (float) threshold);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            succeeded = false;
            errorMessage = ex.getMessage();
        }
        if (AppContext3.passCount != 0)
        {
            counter++;
            StateCounters.count = counter;
        }
    }

    public int getKind()
    {
        return 1;
    }

    public boolean hasInput(int index)
    throws Exception
    {
        // Only slot 0 exists; it holds the last table given to process, even when processing
        // failed.
        if (index != 0)
        {
            return false;
        }
        return input != null;
    }

    public String getLabel(int index)
    throws Exception
    {
        if (index == 0)
        {
            return STRINGS[16];
        }
        // Any index other than 0 gets the second label.
        return STRINGS[15];
    }

    @Override
    public DataTable getData(int index)
    throws Exception
    {
        if (index == 0)
        {
            return input;
        }
        return null;
    }

}
