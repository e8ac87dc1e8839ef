/** The owner of a ModeComboBox. */
public interface Owner3
{
}
