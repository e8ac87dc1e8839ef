/*
 * Builds a row with two check boxes and a color button that edit how a data table is drawn, and
 * keeps those choices in a Form-backed preference store. The constructor lays out the controls,
 * registers this panel as their action listener and binds both boxes to preference keys.
 * loadSettings and saveSettings move the box states and the background color between the Form and
 * its settings. applySettings copies them onto a DataTable, and every user change is announced
 * through the shared ChangeNotifier. Each method catches its own exceptions and sends them to
 * ErrorLog instead of throwing.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;

public class ColorPanel extends BasePanel implements ActionListener {
    /**
     * The labels come from the static strings array, which the static initializer fills before any
     * instance field initializer runs.
     */
    protected JCheckBox 
            fillCheckBox = new JCheckBox(strings[3]), 
            outlineCheckBox = new JCheckBox(strings[6]);
    protected JButton colorButton;
    /**
     * This color is shown on the button, copied to the table by applySettings and written out by
     * saveSettings.
     */
    protected Color backgroundColor = new Color(255, 255, 210);
    protected Form prefs = new Form();
    protected ChangeNotifier listeners = new ChangeNotifier();
    public ColorPanel(String title) {
        super(Orientation.Horizontal, 0, title);
        try {
            addComponent(fillCheckBox, 1);
            fillCheckBox.addActionListener(this);
            addComponent(outlineCheckBox, 1);
            outlineCheckBox.addActionListener(this);
            colorButton = addButton(strings[4], this, 10);
            colorButton.setBackground(backgroundColor);
            colorButton.setBorderPainted(false);
            LayoutUtil.configure(this, -2, null, true);
            // Both boxes are registered with a default of false, so a missing stored value leaves
            // them unchecked.
            prefs.addField(strings[5], outlineCheckBox, false);
            prefs.addField(strings[7], fillCheckBox, false);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    public void loadSettings(Metadata metadata) {
        try {
            // The Form loads the metadata entry first, because the color is then read from the
            // settings object that this load provides.
            prefs.load(metadata.get(strings[2]));
            // When no color is stored, the fallback given here is used.
            backgroundColor = prefs.getSettings().getColor(
                    strings[1], new Color(255, 255, 200));
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    public void saveSettings() {
        try {
            prefs.save();
            // The color is written only when the Form has settings after saving; with none, the
            // method returns and the boxes alone were saved.
            if (prefs.getSettings() == null) {
                return;
            }
            prefs.getSettings().putColor(strings[1], backgroundColor);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * A null table is ignored. Otherwise the fill state is written to the style of each trace,
     * while the color and outline apply once to the whole table.
     */
    public void applySettings(DataTable dataTable) {
        try {
            if (dataTable == null) {
                return;
            }
            for (int index = 0; index < dataTable.getTraceCount(); ++index) {
                Trace series = dataTable.getTrace(index);
                series.style.fill = fillCheckBox.isSelected();
            }
            dataTable.backgroundColor = backgroundColor;
            dataTable.outline = outlineCheckBox.isSelected();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    public ChangeNotifier getListeners() {
        return listeners;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == colorButton) {
                Color color = JColorChooser.showDialog(
                        this, strings[0], backgroundColor);
                // A null result means the chooser was cancelled, so the color, the button and the
                // listeners are all left unchanged.
                if (color != null) {
                    backgroundColor = color;
                    colorButton.setBackground(backgroundColor);
                    listeners.notifyListeners(this, null);
                }
            }
            // Toggling either check box needs no work here; listeners are only told to read the
            // panel again.
            if (e.getSource() == outlineCheckBox) {
                listeners.notifyListeners(this, null);
            }
            if (e.getSource() == fillCheckBox) {
                listeners.notifyListeners(this, null);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * Filled once per class and shared by all instances as labels, titles and preference keys.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "",
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Stored strings are XOR-masked with a repeating five-value key.
    private static String decode(String text) {
        // Each character is XORed with the key value picked by its position modulo 5, so position
        // 7 uses the case 2 value. Running the same function on its output returns the input.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
