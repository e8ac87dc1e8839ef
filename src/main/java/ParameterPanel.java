/*
 * Plug-in with a settings panel of two path fields and two numeric fields, all persisted through
 * Settings3. createPanel builds the widgets once and fills them from stored settings, and refresh
 * writes the widget contents back. process records each input; in Processing mode it lazily builds
 * a DataSetWriter from the stored settings on the first call, opens it and then writes every input
 * to it. The last input is also exposed as the single output slot.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel
extends PluginBase
implements ChangeListener3
{

    protected DataTable input = null;

    protected BasePanel panel = null;
    protected FileChooserField minField;
    protected FileChooserField maxField;
    protected JTextField intervalField;
    protected JTextField rateField;

    protected DataSetWriter worker = null;

    /**
     * Filled once by the static block below at class load, before any instance exists.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded =
        {
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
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
        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // key cycle restarts every five characters; for example index 7 gives 7 % 5 = 2 and uses
        // the third key. Since XOR undoes itself, the same routine turns plain text into stored
        // text.
        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        // Interning returns the pooled canonical instance, so each decoded key is shared with any
        // equal interned string.
        return new String(chars).intern();
    }

    public ParameterPanel()
    {
        try
        {
            // This plug-in can run without an upstream input and is not mandatory.
            requiresInput = false;
            nameKey = STRINGS[7];
            settingKey = STRINGS[8];
            groupKey = STRINGS[6];
            required = false;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public void onChange(Object source, Object arg)
    {
    }

    @Override
    public String getTitle()
    {
        return STRINGS[13];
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
        try
        {
            // The panel is built only on the first call; later calls return the same instance with
            // its current widget contents.
            if (panel == null)
            {
                panel = BasePanel.create(
                    3,
                    null);
                minField = new FileChooserField(
                    false,
                    3,
                    STRINGS[12],
                    this);
                maxField = new FileChooserField(
                    false,
                    3,
                    STRINGS[11],
                    this);
                // The second path field may be left empty, unlike the first.
                maxField.mandatory = false;
                panel.addComponent(minField, 0);
                panel.addComponent(maxField, 0);

                FormGrid g = new FormGrid(3, null);
                int row = 0;
                intervalField = new JTextField();
                rateField = new JTextField();
                g.addRow(row++,
                    new JLabel(STRINGS[10]),
                    intervalField);
                g.addRow(row++,
                    new JLabel(STRINGS[9]),
                    rateField);
                panel.addComponent(g, 0);
                panel.addGap(10);

                String minFile = Settings3.get(STRINGS[3], "");
                String maxFile = Settings3.get(STRINGS[1], "");
                int interval = Settings3.get(STRINGS[2], 500);
                double skipped = Settings3.get(STRINGS[0], 4.0);
                // The stored rate is clamped into 1.0 to 10.0 before display; a stored 12.5 shows
                // as 10.0 and 0.3 as 1.0.
                skipped = Math.max(skipped, 1.0);
                skipped = Math.min(skipped, 10.0);
                rateField.setText(Double.toString(skipped));
                minField.setPath(minFile);
                maxField.setPath(maxFile);
                intervalField.setText(Integer.toString(interval));
            }
            return panel;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            // A build failure is logged and yields null instead of an exception, so callers must
            // handle a null panel.
            return null;
        }
    }

    /**
     *    Saves the plug-in's settings
     */

    @Override
    public void refresh()
    {
        try
        {
            // Before createPanel the fields are null, so there is nothing to save.
            if (panel == null)
            {
                return;
            }
            Settings3.put(STRINGS[3], minField.getPath());
            Settings3.put(STRINGS[1], maxField.getPath());
            int interval = FieldParser.parse(intervalField, 100, 0, 2000);
            Settings3.put(STRINGS[2], interval);
            // The default 4.0 and bounds 1.0 and 10.0 passed here are the same numbers createPanel
            // uses when loading the rate.
            double skipped = FieldParser.readDouble(rateField, 4.0, 1.0, 10.0);
            Settings3.put(STRINGS[0], skipped);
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
        boolean toggle = StateFlags.toggle;
        try
        {
            // The input is recorded before the mode check, so hasInput and getData report it even
            // when nothing is written.
            this.input = input;
            if (AppState.mode != Mode.Processing)
            {
                return;
            }
            // The writer is created only once; worker is never cleared in this class, so settings
            // changed after the first processed input do not reach it.
            if (worker == null)
            {
                // Saving the widgets first makes the values read back below match what the panel
                // shows; without a panel the stored values are used as they are.
                refresh();
                worker = new DataSetWriter();
                String minFile = Settings3.get(STRINGS[3], "");
                worker.schema =
                    new ColumnSchema();
                // The schema is loaded from the path stored under the first path field's key,
                // while the second path becomes the writer's file name.
                worker.schema.load(minFile);
                worker.fileName = Settings3.get(STRINGS[1], "");
                worker.sampleCount = Settings3.get(STRINGS[2], 500);
                worker.sampleInterval = (float)
                    Settings3.get(STRINGS[0], 4.0);
                // The writer is opened once here, before the first write below.
                worker.open();
            }
            worker.write(input);
        }
        catch (Exception ex)
        {
            // Failures are reported through succeeded and errorMessage rather than thrown.
            ErrorLog.log(ex);
            succeeded = false;
            errorMessage = ex.getMessage();
        }
        // Flips the shared state flag once a pass has been counted
        if (AppContext3.passCount == 0)
        {
            return;
        }
        StateFlags.toggle = !toggle;
    }

    public int getKind()
    {
        return 1;
    }

    public boolean hasInput(int index)
    throws Exception
    {
        // Only slot 0 exists; it holds the last input passed to process.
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
            return STRINGS[5];
        }
        // Any index other than 0 gets the second label.
        return STRINGS[4];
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
