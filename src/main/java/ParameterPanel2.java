/*
 * Holds the controls for one parameter: an enable check box, a two-entry type combo, a
 * ColumnSelector and two numeric text fields, with getters that read them. Both numeric getters
 * delegate to FieldParser with the same default and bounds, and the type getter maps the combo's
 * selection back to one of its two texts.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParameterPanel2
{
    public JCheckBox enabledCheck;
    public JComboBox<String> typeCombo;
    public ColumnSelector parser;
    public JTextField firstField;
    public JTextField secondField;
    final OwnerPanel owner;
    private static final String[] strings;

    static
    {
        // Each entry is XOR-decoded with a repeating five-value key.
        String[] encoded = { "", "", "", "" };
        // decoded keeps encoded's order, and intern lets equal texts share one String instance.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index)
        {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; ++position)
            {
                int key;
                switch (position % 5)
                {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public ParameterPanel2(final OwnerPanel owner)
    {
        this.owner = owner;
        this.enabledCheck = new JCheckBox(strings[3]);
        this.typeCombo = new JComboBox<>();
        this.parser = new ColumnSelector();
        this.firstField = new JTextField("");
        this.secondField = new JTextField(strings[2]);
        this.typeCombo.addItem(strings[0]);
        this.typeCombo.addItem(strings[1]);
        // Index 0 is selected from the start, so selectedType initially returns strings[0].
        this.typeCombo.setSelectedIndex(0);
    }

    public double firstValue()
    {
        // Passes 0.0 as the default and plus or minus 1.0E30 as the bounds to
        // FieldParser.readDouble.
        return FieldParser.readDouble(this.firstField, 0.0D, -1.0E30D, 1.0E30D);
    }

    public double secondValue()
    {
        return FieldParser.readDouble(this.secondField, 0.0D, -1.0E30D, 1.0E30D);
    }

    public String inputText()
    {
        try
        {
            // Logs the error and returns null when the selector throws.
            return this.parser.getSelectedValue();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }

    public String selectedType()
    {
        // Any index other than 0, including -1 when nothing is selected, yields strings[1].
        return this.typeCombo.getSelectedIndex() == 0 ? strings[0] : strings[1];
    }
}
