/** Hears which entry of a MenuButton2's popup menu was chosen. */
public interface MenuListener2
{
    /**
     * source tells which MenuButton2 raised the call when one listener serves several.
     */
    void onItemSelected(MenuButton2 source, String itemText);
}
