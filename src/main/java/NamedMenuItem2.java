/*
 * Menu item showing the given text in the shared menu font, keeping that text and its owning
 * MenuButton in fields.
 */
import javax.swing.JMenuItem;

public class NamedMenuItem2 extends JMenuItem {

    public String text;
    final MenuButton owner;

    public NamedMenuItem2(MenuButton owner, String text) {
        this.owner = owner;
        try {
            this.text = text;
            setText(text);
            setFont(Fonts.menuFont);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

}
