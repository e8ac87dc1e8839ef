/*
 * Holds fonts as static fields, so every user shares the same instances.
 */
import java.awt.Font;

/** Shared fonts. */
public class Fonts
{
    /**
     * A plain sans-serif at 10 points.
     */
    public static Font label = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    /** The font of the entries of the menus the program fills itself. */
    public static Font menuFont = javax.swing.UIManager.getFont("MenuItem.font");
}
