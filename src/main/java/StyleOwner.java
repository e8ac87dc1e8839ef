/*
 * Keeps boxes laid out by fractions of the chart size and draws them onto a fresh RGB image on
 * each render: a white ground, then every visible box filled and framed, with its visible labelled
 * items one per line. render records the size it drew at and select tests pixels against that
 * size, so select is only meaningful after a render.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/** A chart of boxes (Layout), each placed by fractions of the chart's size and holding lines of
 * text (StyleSettings); it renders itself to an image and selects the box under a pixel. */
public class StyleOwner
{
    public ArrayList<Layout> layouts = new ArrayList<Layout>();

    protected int width = 1;
    protected int height = 1;

    public Image render(int width, int height)
    {
        // Sizes below 1 are raised to 1, since BufferedImage rejects a zero or negative size.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        BufferedImage image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try
        {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, this.width, this.height);
            for (Layout layout : layouts)
            {
                if (!layout.visible)
                    continue;
                // Fractions become pixels by truncation, e.g. startX 0.25 and endX 0.75 at width
                // 400 give x 100 and w 200.
                int x = (int) (layout.startX * this.width);
                int y = (int) (layout.startY * this.height);
                int w = (int) ((layout.endX - layout.startX) * this.width);
                int h = (int) ((layout.endY - layout.startY) * this.height);
                g.setColor(layout.selected ? new Color(200, 220, 255) : new Color(240, 240, 240));
                g.fillRect(x, y, w, h);
                g.setColor(Color.DARK_GRAY);
                g.drawRect(x, y, w, h);
                // The first baseline sits one ascent plus 2 pixels below the box top; each later
                // item moves down one font height.
                int line = y + g.getFontMetrics().getAscent() + 2;
                for (StyleSettings item : layout.items)
                {
                    if (!item.visible || item.label == null)
                        continue;
                    g.setColor(item.textColor);
                    g.drawString(item.label, x + 4, line);
                    line += g.getFontMetrics().getHeight();
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        // Runs after a logged failure too, so whatever was drawn so far is returned.
        g.dispose();
        return image;
    }

    /** Selects the box under the pixel of the last rendered image; true when the selection changed. */
    public boolean select(int x, int y)
    {
        boolean changed = false;
        for (Layout layout : layouts)
        {
            boolean inside = layout.visible && x >= layout.startX * width && x <= layout.endX * width
                && y >= layout.startY * height && y <= layout.endY * height;
            // Edges count as inside and hidden boxes are always deselected; changed records
            // whether any box flipped.
            changed |= inside != layout.selected;
            layout.selected = inside;
        }
        return changed;
    }
}
