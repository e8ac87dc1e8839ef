/**
 * Callback that receives a MenuButton and a key when a value changes.
 */
public interface ValueListener3 
{
	public void onValueChanged(MenuButton b, String key);
}
