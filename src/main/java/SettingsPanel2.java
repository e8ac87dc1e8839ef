/*
 * Lays out a vertical panel of drawing options: fill and outline toggles with their colors, width
 * and height fields with an auto-scale box, antialias and shadow boxes, and a pair of radio
 * buttons with a value field. A Form binds most of these controls to preference keys, so
 * loadSettings and saveSettings move them to and from stored metadata. applySettings reads the
 * controls into a StyleModel, and actionPerformed sends every user action on to the ChangeNotifier
 * listeners. The colors live only in fields; they reach the model through applySettings, and only
 * setColors or the chooser dialogs change them.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SettingsPanel2 extends BasePanel implements ActionListener, ChangeListener3 {
    /**
     * The labels come from the static strings array, filled before any instance exists.
     */
    protected JCheckBox
        fillCheckBox = new JCheckBox(strings[16]),
        outlineCheckBox = new JCheckBox(strings[17]),
        antialiasCheckBox = new JCheckBox(strings[11]),
        autoScaleCheckBox = new JCheckBox(strings[9]),
        shadowCheckBox = new JCheckBox(strings[15]);
    /**
     * The foreground color becomes the model's fill color, and the background color becomes its
     * outline color.
     */
    protected Color foregroundColor = Color.BLACK;
    protected Color backgroundColor = Color.RED;
    protected JButton foregroundColorButton, backgroundColorButton;
    protected ChangeNotifier listeners = new ChangeNotifier();
    /**
     * These start empty and hold decimal text. setDisplayValues and the Form write them, and
     * applySettings parses them.
     */
    protected JTextField widthField = new JTextField(""),
        heightField = new JTextField(""),
        valueField = new JTextField("");
    protected JRadioButton firstRadio = new JRadioButton(strings[3]),
        secondRadio = new JRadioButton(strings[10]);
    /**
     * Putting both radios in this group keeps at most one of them selected.
     */
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected Form prefs = new Form();
    public ChangeNotifier getListeners() {
        return listeners;
    }
    /**
     * Double.toString writes 1.5 as "1.5", the text that applySettings parses back later.
     */
    public void setDisplayValues(double width, double height) {
        try {
            widthField.setText(Double.toString(width));
            heightField.setText(Double.toString(height));
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * The profile name is only checked for null, which adds a trailing gap.
     */
    public SettingsPanel2(String profileName) {
        super(Orientation.Vertical, 0, strings[20]);
        try {
            {
                BasePanel horizontal = addPanel(Orientation.Horizontal, 0, null, 0);
                horizontal.addComponent(fillCheckBox, 0);
                fillCheckBox.setSelected(true);
                fillCheckBox.addActionListener(this);
                // This button sits beside the fill box and edits foregroundColor.
                foregroundColorButton = ButtonFactory.createButton(horizontal, ActionIcon.Color, strings[0], this);
                horizontal.addGap(10);
                horizontal.addComponent(outlineCheckBox, 0);
                outlineCheckBox.setSelected(false);
                outlineCheckBox.addActionListener(this);
                // This button sits beside the outline box and edits backgroundColor.
                backgroundColorButton = ButtonFactory.createButton(horizontal, ActionIcon.Color, strings[1], this);
            }
            {
                BasePanel horizontal = addPanel(Orientation.Horizontal, 0, null, 0);
                horizontal.addComponent(new JLabel(strings[7]), 0);
                horizontal.addComponent(widthField, 10);
                horizontal.addComponent(new JLabel(strings[8]), 0);
                horizontal.addComponent(heightField, 10);
                horizontal.addComponent(autoScaleCheckBox, 0);
                // A text field fires its action when Enter is pressed, so a typed value reaches
                // the listeners through actionPerformed.
                heightField.addActionListener(this);
                widthField.addActionListener(this);
                autoScaleCheckBox.addActionListener(this);
                autoScaleCheckBox.setSelected(true);
            }
            addComponent(antialiasCheckBox, 0);
            antialiasCheckBox.addActionListener(this);
            antialiasCheckBox.setSelected(true);
            addComponent(shadowCheckBox, 0);
            shadowCheckBox.addActionListener(this);
            shadowCheckBox.setSelected(false);
            {
                BasePanel horizontal = addPanel(0, strings[18], 0);
                horizontal.addComponent(firstRadio, 0);
                horizontal.addComponent(secondRadio, 0);
                firstRadio.addActionListener(this);
                radioGroup.add(firstRadio);
                secondRadio.addActionListener(this);
                radioGroup.add(secondRadio);
                firstRadio.setSelected(true);
                horizontal.addLabeled(new JLabel(strings[19]), 0, valueField, 10);
                valueField.addActionListener(this);
                // The value field is editable only while the second radio is selected. The first
                // radio is selected just before this, so it starts disabled.
                valueField.setEnabled(secondRadio.isSelected());
                if (profileName == null) {
                    addGap(10);
                }
            }
            LayoutUtil.configure(this, -2, null, true);
            // The third argument is the default for each key. The radio choice and the colors are
            // not bound, so they are not stored.
            prefs.addField(strings[4], antialiasCheckBox, true);
            prefs.addField(strings[14], outlineCheckBox, false);
            prefs.addField(strings[13], fillCheckBox, true);
            prefs.addField(strings[21], autoScaleCheckBox, true);
            prefs.addField(strings[5], shadowCheckBox, false);
            prefs.addField(strings[6], valueField, "");
            prefs.addField(strings[7], widthField, strings[22]);
            prefs.addField(strings[12], heightField, strings[22]);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    public void onChange(Object sender, Object args) {
    }
    public void setAntialias(boolean state) {
        try {
            antialiasCheckBox.setSelected(state);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    public void loadSettings(Metadata metadata) {
        try {
            prefs.load(metadata.get(strings[2]));
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    public void saveSettings() {
        try {
            prefs.save();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * Calling setSelected in code fires no ActionEvent, so actionPerformed never runs to enable
     * the value field; it is enabled here directly. The group clears the first radio. No listeners
     * are notified.
     */
    public void selectSecondRadio() {
        try {
            secondRadio.setSelected(true);
            valueField.setEnabled(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * Unlike the other setters, this one has no exception handler and sends no change
     * notification.
     */
    public void setCheckStates(boolean outlined, boolean filled) {
        outlineCheckBox.setSelected(outlined);
        fillCheckBox.setSelected(filled);
    }
    public void setAutoScale(boolean autoScale) {
        try {
            autoScaleCheckBox.setSelected(autoScale);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * Each control is read once into the model; the text fields go through FieldParser with the
     * literal numbers given here, and width passes .5 where height passes 1.
     */
    public void applySettings(StyleModel styleModel) {
        try {
            styleModel.autoScale = autoScaleCheckBox.isSelected();
            styleModel.height = (float)FieldParser.readDouble(heightField, 1.2, 1, 20);
            styleModel.width = (float)FieldParser.readDouble(widthField, 1.2, .5, 20);
            styleModel.antialias = antialiasCheckBox.isSelected();
            styleModel.fill = fillCheckBox.isSelected();
            styleModel.fillColor = foregroundColor;
            styleModel.outline = outlineCheckBox.isSelected();
            styleModel.outlineColor = backgroundColor;
            styleModel.shadow = shadowCheckBox.isSelected();
            styleModel.firstSelected = firstRadio.isSelected();
            styleModel.value = FieldParser.parse(valueField, 5, 2, 20);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * Only the fields change here; nothing is redrawn or notified until the next applySettings.
     */
    public void setColors(Color foregroundColor, Color backgroundColor) {
        try {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == backgroundColorButton) {
                Color color = JColorChooser.showDialog(this, strings[1], backgroundColor);
                // A cancelled dialog returns at once, so the value field is not synced and
                // listeners are not notified.
                if (color == null) {
                    return;
                }
                backgroundColor = color;
            }
            if (e.getSource() == foregroundColorButton) {
                Color color = JColorChooser.showDialog(this, strings[0], foregroundColor);
                if (color == null) {
                    return;
                }
                foregroundColor = color;
            }
            // Syncing again after each radio click keeps the value field usable only under the
            // second radio.
            valueField.setEnabled(secondRadio.isSelected());
            listeners.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Stored strings are XOR-masked with a repeating five-value key.
    private static String decode(String text) {
        // Each character is XORed with the key value chosen by its index modulo 5, so index 6 uses
        // the case 1 value. Decoding twice gives back the input.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
