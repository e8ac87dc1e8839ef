import java.awt.Font;

/** Shared fonts. */
public class Fonts
{
    public static Font label = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
}
