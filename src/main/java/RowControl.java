/*
 * Extends ValueControl with two fields, fifth and sixth, bound to the settings' weight and value:
 * setValue copies the settings into them, and refresh reads them back after the base class has
 * refreshed.
 */
import javax.swing.JTextField;

/** A labelled ParameterPanel3 row (maximum, minimum, threshold): the controls of ValueControl
 * and the field's weight and value. */
public class RowControl extends ValueControl
{
    public String label;
    /**
     * Shows 1 and 0 until setValue fills them.
     */
    public JTextField fifth = new JTextField("1", 6);
    public JTextField sixth = new JTextField("0", 6);

    public RowControl(ChangeListener3 owner, String label)
    {
        super(owner);
        this.label = label;
    }

    @Override
    public void setValue(Settings4 settings)
    {
        super.setValue(settings);
        fifth.setText(Double.toString(settings.weight));
        sixth.setText(Double.toString(settings.value));
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // Before any settings are set only the base refresh runs.
        if (settings == null)
            return;
        settings.weight = FieldParser.readDouble(fifth, settings.weight, -1e9, 1e9);
        settings.value = FieldParser.readDouble(sixth, settings.value, -1e12, 1e12);
    }
}
