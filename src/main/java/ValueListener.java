/**
 * Callback handed an object when a value changes; ScaleControlTool implements it to reapply its
 * settings.
 */
public interface ValueListener
{
	public void onValueChanged(Object value);

}
