/*
 * Builds 16-pixel icons in memory and the buttons that carry them. createButton turns an
 * ActionIcon into an icon, attaches the tooltip and listener, and adds the button to a BasePanel
 * with weight 0. createIcon picks a colour and shape from the enum's ordinal, and the flag icons
 * draw a pole with a coloured rectangle. Every call draws a new image.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/** Small icon buttons and the shared icons; the icons are drawn, one shape and colour each. */
public class ButtonFactory
{
    protected static final int SIZE = 16;

    /** A button with the icon, added to the parent, that tells the listener when pressed. */
    public static JButton createButton(BasePanel parent, ActionIcon icon, ActionListener listener)
    {
        return createButton(parent, icon, null, listener);
    }

    public static JButton createButton(BasePanel parent, ActionIcon icon, String tooltip, ActionListener listener)
    {
        JButton button = new JButton(createIcon(icon));
        button.setToolTipText(tooltip);
        if (listener != null)
            button.addActionListener(listener);
        // A null parent leaves the button unplaced, for the caller to add.
        if (parent != null)
            parent.addComponent(button, 0);
        return button;
    }

    /** The image under the resource name where there is one, else a plain square. */
    public static ImageIcon createIcon(String resource)
    {
        // A null or empty name skips the lookup, and a resource that is not found falls through to
        // the same gray square.
        URL url = resource == null || resource.length() == 0 ? null : ButtonFactory.class.getResource(resource);
        if (url != null)
            return new ImageIcon(url);
        return draw(Color.gray, 0);
    }

    public static ImageIcon createIcon(ActionIcon icon)
    {
        Color[] colors = {Color.magenta, Color.darkGray, Color.blue, Color.orange, Color.cyan.darker(),
            Color.red, Color.green.darker(), Color.blue.darker(), Color.gray};
        // The ordinal picks both colour and shape. Ordinal 4 gives the darkened cyan and shape 4 %
        // 3 = 1, a circle. Ordinals 9 and up wrap round the colours. Null takes the last colour,
        // gray, with shape 8 % 3 = 2, a triangle.
        int i = icon == null ? colors.length - 1 : icon.ordinal();
        return draw(colors[i % colors.length], i % 3);
    }

    public static Icon redFlagIcon()
    {
        return drawFlag(Color.red);
    }

    public static Icon greenFlagIcon()
    {
        return drawFlag(Color.green.darker());
    }

    public static Icon yellowFlagIcon()
    {
        return drawFlag(Color.yellow.darker());
    }

    public static Icon blueFlagIcon()
    {
        return drawFlag(Color.blue);
    }

    /** A filled square, circle or triangle in the colour. */
    protected static ImageIcon draw(Color color, int shape)
    {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // Shape 0 is a 10-pixel square inset by 3, shape 1 a 12-pixel circle inset by 2, and any
        // other value a triangle with its tip at the top centre.
        if (shape == 0)
            g.fillRect(3, 3, SIZE - 6, SIZE - 6);
        else if (shape == 1)
            g.fillOval(2, 2, SIZE - 4, SIZE - 4);
        else
            g.fillPolygon(new int[] {SIZE / 2, SIZE - 2, 2}, new int[] {2, SIZE - 3, SIZE - 3}, 3);
        g.dispose();
        return new ImageIcon(image);
    }

    protected static ImageIcon drawFlag(Color color)
    {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(1.5f));
        // A 1.5-pixel pole runs down at x = 3, then a 10 by 7 flag is drawn to its right at the
        // top.
        g.drawLine(3, 1, 3, SIZE - 1);
        g.setColor(color);
        g.fillRect(4, 2, SIZE - 6, SIZE / 2 - 1);
        g.dispose();
        return new ImageIcon(image);
    }
}
