/*
 * A page with a comment field, a length-unit choice and a spacing field that starts at 25; the
 * comment field is handed to session.mode as its editor. refresh does nothing, so the fields keep
 * what the user entered. apply writes three things to the session: the unit's name, the unit's
 * combo position, and the spacing, read through FieldParser.readDouble with 25, 0.001 and 1e6.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** The import page of the new project's settings: its comment, coordinate unit and trace
 * spacing. */
public class SettingsPanel3 extends BasePanel implements ConfigurablePanel
{
    protected AppSession session;
    protected JTextField commentField = new JTextField();
    protected JComboBox<LengthUnit> unitBox = new JComboBox<LengthUnit>(LengthUnit.values());
    protected JTextField spacingField = new JTextField("25", 6);

    public SettingsPanel3(AppSession session)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.session = session;
            addComponent(commentField, 0);
            session.mode.setEditor(commentField);
            BasePanel row = addPanel(3, null, 0);
            row.addComponent(unitBox, 0);
            row.addComponent(spacingField, 0);
            row.addGlue(10);
            addGlue(10);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void apply()
    {
        session.type = ((LengthUnit) unitBox.getSelectedItem()).getName();
        // The code is the combo position, which follows LengthUnit.values() order, so reordering
        // the enum changes the stored codes.
        session.unitCode = unitBox.getSelectedIndex();
        session.spacing = (float) FieldParser.readDouble(spacingField, 25, 0.001, 1e6);
    }
}
