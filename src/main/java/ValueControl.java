/*
 * Binds four Swing controls to one Settings4: setValue copies the settings into the controls and
 * keeps that object, refresh writes the controls back into it, and a click on the check box or
 * either combo calls the owner's onChange. Both combos list ColumnType in ordinal order, so a
 * combo index and a type's ordinal are the same number.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** The controls of one header field (a ParameterPanel3 layer's type, source or target field, a
 * CoordinatePage's coordinate): read or not, its byte position in the trace header (1-based), its
 * stored and its shown type. */
public class ValueControl implements ActionListener
{
    public JCheckBox first = new JCheckBox();
    public JTextField second = new JTextField("1", 4);
    public JComboBox<String> third = new JComboBox<String>();
    public JComboBox<String> fourth = new JComboBox<String>();

    protected ChangeListener3 owner;
    protected Settings4 settings;

    public ValueControl(ChangeListener3 owner)
    {
        this.owner = owner;
        for (ColumnType type : ColumnType.values())
        {
            third.addItem(type.Description);
            fourth.addItem(type.Description);
        }
        // Listeners are added after the items, so filling the combos does not call the owner.
        first.addActionListener(this);
        third.addActionListener(this);
        fourth.addActionListener(this);
    }

    /** Shows the field's definition. */
    public void setValue(Settings4 settings)
    {
        this.settings = settings;
        first.setSelected(settings.enabled);
        // Shown 1-based: a stored index of 0 appears as 1.
        second.setText(Integer.toString(settings.index + 1));
        third.setSelectedIndex(settings.type.ordinal());
        fourth.setSelectedIndex(settings.shownType.ordinal());
    }

    /** Writes the controls back into the field's definition. */
    public void refresh()
    {
        // Does nothing until setValue has handed it settings.
        if (settings == null)
            return;
        settings.enabled = first.isSelected();
        // Passes the current 1-based value and the range 1 to 240 to the parser, then subtracts 1
        // to store it 0-based again.
        settings.index = FieldParser.parse(second, settings.index + 1, 1, 240) - 1;
        settings.type = ColumnType.values()[third.getSelectedIndex()];
        settings.shownType = ColumnType.values()[fourth.getSelectedIndex()];
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onChange(this, null);
    }
}
