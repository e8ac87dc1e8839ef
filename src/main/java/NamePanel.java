/*
 * A panel lets the user type a name and rechecks it on every text edit, every confirm-checkbox
 * click and every refresh, all through validateName. That method writes the accepted, prefixed
 * name into model.label, or leaves it empty, and shows a coloured status message. A name shorter
 * than three characters or one that NameValidator rejects is refused. A valid name that
 * Constants.exists reports as existing is accepted only while the confirm box is ticked. isReady
 * returns the validation result, and apply sets only the model's anisotropy mode, because the
 * label is already written during validation.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NamePanel extends BasePanel implements ItemListener, ActionListener, ConfigurablePanel, DocumentListener  {

    //////////
    //
    //  Overview
    //
    //////

    protected VelocityProfile model;

    //////////
    //
    //  GUI
    //
    //////

    protected JTextField nameField = new JTextField(strings[0]);
    protected JLabel statusLabel = new JLabel("");
    protected JCheckBox confirmBox = new JCheckBox(strings[1]);
    /**
     * This colour marks the status text when an existing name is accepted through the confirm box.
     */
    protected Color highlightColor = new Color(150, 150, 0);

    //////////
    //
    //  Constructor
    //
    //////

    public NamePanel(VelocityProfile model) {
        super(Orientation.Vertical, 3, null);
        try {
            this.model = model;
            // The field returned by addField replaces the one built in the initializer, so the
            // document listener is attached to the returned field.
            nameField = addField(strings[2], strings[0], null);
            nameField.getDocument().addDocumentListener(this);
            addComponent(statusLabel, 0);
            addComponent(confirmBox, 0);
            // The box starts unticked, so an existing name is refused until the user confirms it.
            confirmBox.setSelected(false);
            confirmBox.addActionListener(this);
            addGap(10);
            // Validating once here makes the status label, the confirm box visibility and
            // model.label match the initial text before any edit happens.
            validateName();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  ConfigurablePanel
    //
    //////

    @Override
    public void refresh() {
        try {
            validateName();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  ActionListener
    //
    //////

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // If the checkbox changed, force a re-evaluation
            if (event.getSource() == confirmBox)
                validateName();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  ItemListener
    //
    //////

    @Override
    public void itemStateChanged(ItemEvent event) {
        // Nothing to do.
    }

    //////////
    //
    //  ConfigurablePanel
    //
    //////

    @Override
    public ChangeNotifier getChangeNotifier() {
        // Nothing to do.
        return null;
    }

    @Override
    public boolean isReady() {
        // Because this reruns validation, asking for readiness also rewrites model.label and the
        // status label.
        return validateName();
    }

    @Override
    public void apply() {
        try {
            // The label is not set here, because validateName has already stored it in the model.
            model.anisotropy = AnisotropyMode.Normal;
        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void onClose() {
        // Nothing to do.
    }

    //////////
    //
    //  Validation
    //
    //////

    public boolean validateName() {
        // model.label is cleared first so every refusing path, including an exception, leaves it
        // empty; only the two accepting paths assign the prefixed name.
        try {
            // Initialize the default return value
            model.label = "";

            // Retrieve the text
            String edited = nameField.getText();
            statusLabel.setText("");

            // Initial validation; must be at least three characters long
            if (edited.length() < 3) {
                // Update all with the output
                statusLabel.setForeground(Color.red);
                // For example, "ab" has length 2, so it stops here in red before the validator
                // runs.
                statusLabel.setText(strings[8]);
                return false;
            }

            // The name must pass the validator
            if (!NameValidator.isValidName(edited, true, false)) {
                // Update all with the output
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[3]);
                return false;
            }

            // It passed, so build the prefixed name
            String formalized = strings[5] + edited;

            // If it already exists, let the user know and allow them to check something to confirm
            boolean exists = Constants.exists(formalized, true, true);
            // Hiding the box does not clear its ticked state, so a box ticked earlier still counts
            // if an existing name is typed again.
            confirmBox.setVisible(exists);
            if (exists) {
                if (confirmBox.isSelected()) {
                    // A forced valid path
                    model.label = formalized;
                    statusLabel.setForeground(highlightColor);
                    // The accepted name is inserted into the confirmed-overwrite message template.
                    statusLabel.setText(String.format(strings[7], formalized));
                    return true;

                } else {
                    // An unconfirmed existing one
                    statusLabel.setForeground(Color.red);
                    statusLabel.setText(String.format(strings[6], formalized));
                    return false;
                }
            }

            // It does not yet exist and is valid
            model.label = formalized;
            // Blue marks a valid name that does not exist yet.
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(String.format(strings[4], formalized));
            return true;

        } catch (Exception e) {
            // Any exception counts as an invalid name.
            ErrorLog.log(e);
            return false;
        }
    }

    //////////
    //
    //  DocumentListener
    //
    //////

    @Override
    public void insertUpdate(DocumentEvent event) {
        // Insert, remove and attribute changes all revalidate, so the status follows every
        // keystroke.
        try {
            validateName();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        try {
            validateName();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        try {
            validateName();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    private static final String[] strings;
    static {
        // The nine entries are decoded with the same five-position rotating XOR, using this
        // class's own key.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            // XOR each character with a rotating five-value key
            char[] cs = encoded[n].toCharArray();
            for (int x = 0; x < cs.length; ++x)
                cs[x] ^= (char)(x % 5 == 0 ? 'p' :
                                x % 5 == 1 ? 'O' :
                                x % 5 == 2 ? '6' :
                                x % 5 == 3 ? 'T' :
                                'J');
            strings[n] = new String(cs).intern();
        }
    }

}
