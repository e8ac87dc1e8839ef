/*
 * Edits a Settings4 through a text field and a combo box holding three column type descriptions.
 * The field shows the index plus one, so a stored 0 appears as 1. applySettings parses the field
 * back and subtracts one, and maps the combo position to a ColumnType by ordinal.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class UnitChooserPanel {


    final ControlPanel owner;

    public JTextField valueField;
    public JComboBox<String> unitCombo;

    public Settings4 settings;

    public UnitChooserPanel(final ControlPanel owner) {
        super();
        this.owner = owner;
        valueField = new JTextField("");
        unitCombo = new JComboBox<String>();
        unitCombo.addItem(ColumnType.Short.Description);
        unitCombo.addItem(ColumnType.Int.Description);
        unitCombo.addItem(ColumnType.Float.Description);
    }

    public void loadSettings(final Settings4 s) {
        settings = s;
        valueField.setText(Integer.toString(1+s.index));
        unitCombo.setSelectedIndex(s.type.ordinal());
    }

    public void applySettings() {
        settings.index = FieldParser.parse(valueField, 1, 1, 237)-1;
        settings.type = ColumnType.values()[unitCombo.getSelectedIndex()];
    }

}
