/*
 * Modal editor in which the user names a new ChartData and edits its elements in a table. The
 * constructor builds the data with two starter elements, wraps it in an ElementTableModel, and
 * lays out the table, a name field and OK/Cancel buttons. A caller runs showDialog, which blocks
 * until the dialog closes, then reads getResult and getEnteredName. OK runs validateInput, then
 * validateItems, then stores an amount and the name on the data before disposing. Cancel, or
 * closing the window, leaves the result false.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class ItemEditDialog extends JDialog implements ActionListener, ChangeListener3 {
JTable table;
/**
 * Data being edited, shared with tableModel so the table shows and edits these same elements.
 */
ChartData items;
ElementTableModel tableModel;
JButton okButton;
JButton cancelButton;
JTextField nameField;
BasePanel fieldPanel;
BasePanel buttonPanel;
/**
 * Only the OK path sets this to true; closing the window hides it without reaching
 * actionPerformed, so the result stays false.
 */
Boolean result = false;

public ItemEditDialog() {
    super();
    // Read once here; a nonzero value stops the type loop after its first pass, so the combo box
    // then offers only the first ItemType.
    int flag = ChartData.modeFlag;
    try {
        this.getContentPane().setLayout(new BorderLayout());
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        this.setDefaultCloseOperation(javax.swing.JDialog.HIDE_ON_CLOSE);
        this.setSize(850, 600);
        this.setLocationRelativeTo(null);
        this.setTitle(strings[0]);
        this.items = ChartData.create();
        // Two starter elements, one of type Free and one of type Base, so the table opens with two
        // rows.
        items.addElement(new Element2(ItemType.Free, items));
        items.addElement(new Element2(ItemType.Base, items));
        tableModel = new ElementTableModel(items);
        table = new JTable(tableModel);
        // Column 1 holds the element type and is edited through a combo box filled from ItemType
        // values.
        TableColumn typeColumn = table.getColumnModel().getColumn(1);
        JComboBox comboBox = new JComboBox();
        ItemType[] itemTypes = ItemType.values();
        for (int i = 0; i < itemTypes.length; i++) {
            comboBox.addItem(itemTypes[i]);
            if (flag != 0) {
                break;
            }
        }
        typeColumn.setCellEditor(new DefaultCellEditor(comboBox));
        table.getColumn(ElementTableModel.extraColumnName).setCellRenderer(new CheckBoxRenderer());
        table.getColumn(ElementTableModel.extraColumnName).setCellEditor(new CheckBoxEditor(new JCheckBox()));
        // These width calls assume the model has at least seven columns; with fewer, getColumn
        // throws, the catch below logs it, and the dialog is left partly built.
        table.getColumnModel().getColumn(0).setPreferredWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth(20);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(20);
        table.getColumnModel().getColumn(4).setPreferredWidth(20);
        table.getColumnModel().getColumn(5).setPreferredWidth(20);
        table.getColumnModel().getColumn(6).setPreferredWidth(200);
        JScrollPane scrollPane = new JScrollPane(table);
        // The BorderLayout positions for the scroll pane and both panels come from the string
        // table.
        this.getContentPane().add(scrollPane, strings[6]);
        buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
        okButton = buttonPanel.addButton(strings[7], this, 3);
        cancelButton = buttonPanel.addButton(strings[1], this, 3);
        fieldPanel = new BasePanel(Orientation.Horizontal, 3, null);
        fieldPanel.addLabel(strings[4], 0, 3);
        nameField = fieldPanel.addTextField(strings[3], this, 3);
        this.getContentPane().add(buttonPanel, strings[5]);
        this.getContentPane().add(fieldPanel, strings[2]);
    } catch (Exception e) {
        // Failures are logged, not rethrown, so the caller still gets a dialog object.
        ErrorLog.log(e);
    }
}

public double getAmount() {
    return 0.0;
}

public void showDialog() {
    try {
        this.setVisible(true);
        this.requestFocus();
    } catch (Exception e) {
        ErrorLog.log(e);
    }
}

public Boolean getResult() {
    return result;
}

/**
 * Runs the checks in order and stops at the first failure, showing its message and returning
 * false. For example, "ab" fails the length check before NameValidator is consulted. Any exception
 * also yields false.
 */
Boolean validateInput() {
    try {
        String name = nameField.getText();
        if (name == null) {
            JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (name.length() < 3) {
            JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!NameValidator.isValidName(name, true, false)) {
            JOptionPane.showMessageDialog(null, strings[9], "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (NameValidator.isReserved(name)) {
            JOptionPane.showMessageDialog(null, strings[8], "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Rejects a name that ChartData already holds, so duplicates never pass.
        if (ChartData.exists(name)) {
            JOptionPane.showMessageDialog(null, strings[10], "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    } catch (Exception e) {
        ErrorLog.log(e);
        return false;
    }
}

public String getEnteredName() {
    return nameField.getText();
}

/**
 * Visits every element and records the last failing index, then reports it 1-based. If elements 0
 * and 2 both fail, the message ends in "3". With no elements the loop never runs and the result is
 * true. A nonzero modeFlag limits the check to element 0.
 */
Boolean validateItems() {
    int flag = ChartData.modeFlag;
    try {
        int count = items.layerCount();
        Boolean valid = true;
        int invalid = -1;
        for (int i = 0; i < count; i++) {
            if (!items.getElement(i).isValid()) {
                valid = false;
                invalid = i;
            }
            if (flag != 0) {
                break;
            }
        }
        if (!valid) {
            JOptionPane.showMessageDialog(null, strings[12] + Integer.toString(invalid + 1), "", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            return true;
        }
    } catch (Exception e) {
        ErrorLog.log(e);
        return false;
    }
}

public void onChange(Object caller, Object param) {

}

@Override
public void actionPerformed(ActionEvent e) {
    try {
        if (e.getSource() == okButton) {
            // The name is read before validation; validateInput reads the same field text itself.
            String name = nameField.getText();
            if (!validateInput()) {
                return;
            }
            if (!validateItems()) {
                return;
            }
            // getAmount always returns 0.0 here. If setAmount throws, the exception text is shown
            // and the dialog stays open for another try.
            try {
                double sum = this.getAmount();
                items.setAmount(sum);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(null, strings[13] + err.getMessage(), "", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The name is stored only after every check and setAmount have succeeded.
            items.setName(name);
            result = true;
            this.dispose();
        }
        // Cancel clears the result and closes without touching the data.
        if (e.getSource() == cancelButton) {
            result = false;
            this.dispose();
        }
    } catch (Exception err) {
        ErrorLog.log(err);
    }
}

private static final String[] strings;

// Decodes the string table with a repeating five-value XOR key
static {
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        int key = 0;
        for (int k = 0; k < chars.length; k++) {
            switch (k % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 38;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        decoded[n] = new String(chars).intern();
    }
    strings = decoded;
}
}
