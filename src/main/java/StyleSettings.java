/*
 * Holds one style's text color, label, visibility and width; text starts black.
 */
import java.awt.Color;

public class StyleSettings {

    final StyleOwner owner;

    public Color textColor;
    public String label;
    public boolean visible;
    public int width;

    protected StyleSettings(final StyleOwner so) {
        owner = so;
        textColor = Color.BLACK;
    }
}
