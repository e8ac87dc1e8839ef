/*
 * A one-field page bound to a VelocityProfile: refresh copies profile.scale into the field as
 * text, and apply parses the field back into profile.scale through FieldParser.readDouble, passing
 * 1000, 1 and 1e6.
 */
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Third page of the calibration wizard: the scale that turns a depth difference into time. */
public class ScalePanel extends BasePanel implements ConfigurablePanel
{
    protected VelocityProfile profile;
    protected JTextField scaleField = new JTextField(8);

    public ScalePanel(VelocityProfile profile)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.profile = profile;
            addLabeled(new JLabel(), 0, scaleField, 10);
            addGlue(10);
            // Needs profile set first; a null profile throws here and is only logged.
            refresh();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh()
    {
        scaleField.setText(Double.toString(profile.scale));
    }

    @Override
    public void apply()
    {
        profile.scale = FieldParser.readDouble(scaleField, 1000.0, 1.0, 1.0e6);
    }
}
