/*
 * Builds a Swing form for one data-processing step, stores its values through Settings3, and runs
 * the step on a DataTable using those stored values. createPanel builds the widgets once and
 * caches them; most control events pass through saveSettings, which copies the widgets into
 * Settings3 and optionally fires a change event, while the run button fires a separate event
 * instead. process reads only Settings3, never the widgets, so a value typed but not yet saved has
 * no effect. The processed table is then offered as output 0 through isReady, getLabel and
 * getData.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Listens to its own widgets: actions and item changes save the settings, and column picker
 * changes may trigger an update event.
 */
public class SettingsPanel extends PluginBase implements ValueListener, ActionListener, ItemListener, ChangeListener3
{
    /**
     * Set by process before building; returned by getData(0) and checked by isReady.
     */
    protected DataTable data = null;
    protected float[] values = null;

    protected BasePanel panel;
    protected JTextField valueField;
    protected JTextField textField;
    protected ColumnSelector picker;
    protected JCheckBox enableBox;
    protected JComboBox<String> choiceBox;
    protected JButton runButton;
    protected JCheckBox autoBox;
    protected JCheckBox flagBox;
    protected JTextField nameField;
    protected JTextField labelField;
    /**
     * The constructor overwrites this default, and getTitle returns its own table entry rather
     * than this field.
     */
    protected String title = strings[4];

    private static final String[] strings;

    // Decodes the string table; each character is XORed with a key cycling over five values.
    static {
        final String[] array = new String[36];
        for (int index = 0; index < array.length; index++) {
            final char[] charArray = "".toCharArray();
            int pos = 0;
            while (pos < charArray.length) {
                int key;
                switch (pos % 5) {
                    case 0: {
                        key = 93;
                        break;
                    }
                    case 1: {
                        key = 35;
                        break;
                    }
                    case 2: {
                        key = 81;
                        break;
                    }
                    case 3: {
                        key = 53;
                        break;
                    }
                    default: {
                        key = 82;
                        break;
                    }
                }
                charArray[pos] = (char) (charArray[pos] ^ key);
                ++pos;
            }
            array[index] = new String(charArray).intern();
        }
        strings = array;
    }

    /**
     * Registers the plugin for the menu with its category, title, description and a settings
     * panel; failures are only logged.
     */
    public SettingsPanel() {
        try {
            this.showInMenu = true;
            this.category = SettingsPanel.strings[3];
            this.title = SettingsPanel.strings[6];
            this.description = SettingsPanel.strings[5];
            this.hasPanel = true;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public String getTitle() {
        return SettingsPanel.strings[30];
    }

    /**
     * Any value change is saved and announced at once.
     */
    public void onValueChanged(final Object source) {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Saves without notifying, so a refresh does not fire another change event; does nothing until
     * createPanel has built the widgets.
     */
    @Override
    public void refresh() {
        try {
            if (this.panel == null) {
                return;
            }
            this.saveSettings(false);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public boolean hasSettings() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        int flowState = AppConstants.flowState;
        try {
            // The panel is built once; later calls return the same instance with its current
            // widget state.
            if (this.panel != null) {
                return this.panel;
            }
            final boolean simpleMode = AppContext3.getInstance().isSimpleMode();
            this.panel = new BasePanel(Orientation.Vertical, 0, null);
            final String string = SettingsPanel.strings[20];
            new JLabel(string).setBorder(BorderFactory.createRaisedBevelBorder());
            // The value field starts from the number stored under the same key saveSettings
            // writes, defaulting to 0.0.
            final double savedValue = Settings3.get(SettingsPanel.strings[9], 0.0);
            // The text field is disabled and shows the same name that process uses for its result
            // series.
            this.textField = new JTextField(SettingsPanel.strings[22]);
            this.textField.addActionListener(this);
            this.textField.setEnabled(false);
            this.valueField = new JTextField(Double.toString(savedValue));
            this.valueField.addActionListener(this);
            this.picker = new ColumnSelector();
            this.picker.getNotifier().addListener(this);
            this.enableBox = new JCheckBox(SettingsPanel.strings[7]);
            this.enableBox.addActionListener(this);
            this.choiceBox = new JComboBox<String>();
            this.choiceBox.addItem(SettingsPanel.strings[12]);
            // With flowState 0 this adds nine numbered items after the first, giving indices 0 to
            // 9.
            int itemIndex = 1;
            while (itemIndex < 10) {
                this.choiceBox.addItem(String.format(SettingsPanel.strings[25], itemIndex));
                ++itemIndex;
                if (flowState != 0) {
                    break;
                }
            }
            // The stored index is clamped to 0..9 because setSelectedIndex rejects indexes past
            // the list: a stored 15 becomes 9 and -3 becomes 0.
            final int selectedIndex = Math.min(Math.max(Settings3.get(SettingsPanel.strings[14], 0), 0), 9);
            this.choiceBox.setSelectedIndex(selectedIndex);
            // The listener is added after the initial selection, so loading the saved index does
            // not trigger a save.
            this.choiceBox.addItemListener(this);
            final boolean enabled = Settings3.get(SettingsPanel.strings[13], false);
            this.enableBox.setSelected(enabled);
            final FormGrid grid = this.panel.addGrid(3, 0);
            int row = 0;
            grid.addRow(row++, new JLabel(SettingsPanel.strings[28]), this.textField);
            grid.addRow(row++, new JLabel(SettingsPanel.strings[16]), this.picker);
            grid.addRow(row++, new JLabel(SettingsPanel.strings[29]), this.valueField);
            final boolean auto = Settings3.get(SettingsPanel.strings[21], true);
            this.autoBox = new JCheckBox(SettingsPanel.strings[23]);
            this.panel.addComponent(this.autoBox, 0);
            this.autoBox.setSelected(auto);
            this.autoBox.addActionListener(this);
            this.panel.addLabeled(this.enableBox, 0, this.choiceBox, 10);
            // The choice box is usable only while enableBox is ticked; saveSettings re-applies
            // this on each change.
            this.choiceBox.setEnabled(this.enableBox.isSelected());
            this.panel.addGap(20);
            final FormGrid optionsGrid = this.panel.addGrid(0, SettingsPanel.strings[8], 0);
            int optionsRow = 0;
            (this.flagBox = new JCheckBox(SettingsPanel.strings[18])).setSelected(Settings3.get(SettingsPanel.strings[26], false));
            optionsGrid.add(this.flagBox, optionsRow, 1, 1.0, 10.0);
            ++optionsRow;
            this.nameField = new JTextField(Settings3.get(SettingsPanel.strings[24], ""));
            this.labelField = new JTextField(Settings3.get(SettingsPanel.strings[17], SettingsPanel.strings[11]));
            optionsGrid.addRow(optionsRow++, new JLabel(SettingsPanel.strings[27]), this.nameField);
            optionsGrid.addRow(optionsRow++, new JLabel(SettingsPanel.strings[15]), this.labelField);
            String buttonText;
            // Simple mode uses a different button caption unless flowState is non-zero.
            if (simpleMode) {
                buttonText = SettingsPanel.strings[10];
                if (flowState != 0) {
                    buttonText = SettingsPanel.strings[19];
                }
            }
            else {
                buttonText = SettingsPanel.strings[19];
            }
            // The button reports to actionPerformed, which tells it apart from the other controls
            // by event source.
            this.runButton = this.panel.addButton(buttonText, this, 0);
            this.panel.addGap(10);
            LayoutUtil.configure(this.panel, -2, null, true);
            return this.panel;
        }
        catch (Exception ex3) {
            ErrorLog.log(ex3);
            throw ex3;
        }
    }

    /**
     * Reacts only to the column picker and fires the change event only while autoUpdate is on; the
     * picker's selection itself is not written to Settings3.
     */
    public void onChange(final Object source, final Object value) {
        try {
            if (source != this.picker) {
                return;
            }
            if (AppContext3.getInstance().autoUpdate) {
                fireEvent(this, SettingsPanel.strings[33]);
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Writes true under its flag key straight to Settings3 without touching the widgets, so it
     * works before createPanel.
     */
    public void enableDefaults() {
        try {
            Settings3.put(SettingsPanel.strings[2], true);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Copies the widgets into Settings3 and, when notify is true, fires the change event. Without
     * a panel the widgets are null, so it returns early. Values are written one by one; if a write
     * fails the exception is logged, earlier keys stay saved and later ones do not.
     */
    protected void saveSettings(final boolean notify) {
        try {
            if (this.panel == null) {
                return;
            }
            // FieldParser is given 0.0 and the bounds -200000 and 200000 for the offset value.
            final double value = FieldParser.readDouble(this.valueField, 0.0, -200000.0, 200000.0);
            try {
                Settings3.put(SettingsPanel.strings[9], value);
                Settings3.put(SettingsPanel.strings[34], this.textField.getText());
                Settings3.put(SettingsPanel.strings[21], this.autoBox.isSelected());
                Settings3.put(SettingsPanel.strings[13], this.enableBox.isSelected());
                Settings3.put(SettingsPanel.strings[14], this.choiceBox.getSelectedIndex());
                this.choiceBox.setEnabled(this.enableBox.isSelected());
                Settings3.put(SettingsPanel.strings[26], this.flagBox.isSelected());
                // nameField and labelField are read as doubles with 0.0 and bounds 0 and 1E06;
                // process reads these keys as the lower and upper range limits.
                Settings3.put(SettingsPanel.strings[24], FieldParser.readDouble(this.nameField, 0.0, 0.0, 1E06));
                Settings3.put(SettingsPanel.strings[17], FieldParser.readDouble(this.labelField, 0.0, 0.0, 1E06));
                if (!notify) {
                    return;
                }
                fireEvent(this, SettingsPanel.strings[33]);
            }
            catch (Exception ex) {
                throw ex;
            }
        }
        catch (Exception ex2) {
            ErrorLog.log(ex2);
        }
    }

    public String getDefaultText() {
        String text = "";
        try {
            text = SettingsPanel.strings[22];
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return text;
    }

    /**
     * A JComboBox fires a deselect and a select event for one change, so this saves and notifies
     * twice per new choice.
     */
    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            // The run button fires its own event without saving; Enter in a text field or a click
            // on a listened check box saves and notifies instead.
            if (this.runButton == actionEvent.getSource()) {
                fireEvent(this, SettingsPanel.strings[35]);
                return;
            }
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Runs the step on data using stored settings only. In extended mode with the limits flag set,
     * the table is first limited to the stored lower and upper bounds. On any failure the error is
     * logged and succeeded and errorMessage are set, while completed is left unchanged.
     */
    protected void process(DataTable data) throws Exception {
        try {
            final double lowerBound = 0.0;
            final double upperBound = 100000.0;
            if (AppState.extendedMode) {
                final boolean limitsEnabled = Settings3.get(SettingsPanel.strings[26], false);
                final double lower = Settings3.get(SettingsPanel.strings[24], 0.0);
                final double upper = Settings3.get(SettingsPanel.strings[17], 0.0);
                try {
                    if (limitsEnabled) {
                        data.limitRange(SettingsPanel.strings[31], SettingsPanel.strings[32], lower, upper);
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
            final boolean simpleMode = AppContext3.getInstance().isSimpleMode();
            // data is kept before building, so getData and isReady expose the table even if the
            // build later fails.
            this.data = data;
            // The stored offset is narrowed to float for DataBuilder.
            final float offset = (float)Settings3.get(SettingsPanel.strings[9], 0.0);
            final String name = SettingsPanel.strings[22];
            Settings3.get(SettingsPanel.strings[2], false);
            final boolean enabled = Settings3.get(SettingsPanel.strings[13], false);
            final int level = Settings3.get(SettingsPanel.strings[14], 0);
            final boolean autoSetting = Settings3.get(SettingsPanel.strings[21], true);
            final boolean auto = autoSetting;
            final EventType eventType = AppContext3.getInstance().getEventType();
            try {
                DataBuilder.build(data, name, eventType, offset, enabled, level, auto);
                // The series style is reset for the result name on each run; only outside simple
                // mode is a red filled-oval series added.
                data.getStyle().reset(name);
                if (!simpleMode) {
                    data.getStyle().addSeries(name, Color.red, 9, MarkerShape.FilledOval);
                }
            }
            catch (Exception ex2) {
                throw ex2;
            }
            // Success is recorded only after the build and style steps finished without throwing.
            this.completed = true;
            this.resultName = name;
        }
        catch (Exception ex3) {
            ErrorLog.log(ex3);
            this.succeeded = false;
            this.errorMessage = ex3.getMessage();
        }
    }

    public int getType() {
        return 1;
    }

    /**
     * Only output 0 exists; it is ready once process has stored a table.
     */
    public boolean isReady(final int index) throws Exception {
        boolean ready = false;
        try {
            if (index != 0) {
                return false;
            }
            try {
                ready = (this.data != null);
            }
            catch (Exception ex2) {
                throw ex2;
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        return ready;
    }

    /**
     * Index 0 gets its own label; every other index shares the second one.
     */
    public String getLabel(final int index) throws Exception {
        try {
            if (index == 0) {
                return SettingsPanel.strings[0];
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        return SettingsPanel.strings[1];
    }

    /**
     * Index 0 returns the processed table, or null before process runs; any other index returns
     * null.
     */
    @Override
    public DataTable getData(final int index) throws Exception {
        try {
            if (index == 0) {
                return this.data;
            }
            return null;
        }
        catch (Exception ex) {
            throw ex;
        }
    }
}
