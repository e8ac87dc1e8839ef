/*
 * Draws one waveform strip into a fresh image on each render call: a grey frame, a check box whose
 * filled centre shows the enabled flag, the label, and, when enabled and the table has that
 * column, a line through the column's values scaled to the strip. render also stores the strip's
 * place in its panel, and toggleAt and hitTest test panel points against that stored rectangle.
 * Before the first render that rectangle is empty and no point hits.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** One strip of a waveform panel: the values of the table column named by its label, drawn
 * against the row number, with a check box that switches the strip on. */
public class Cell
{
    /**
     * Side of the check box in pixels; the label, the plot's top edge and the toggle area are all
     * placed from it.
     */
    protected static final int BOX = 12;

    /**
     * Holds the label (text, the column to plot), the enabled flag behind the check box and the
     * line colour.
     */
    protected ColorStyle style = new ColorStyle(this);
    protected DataTable2 source;
    protected Rectangle bounds = new Rectangle();

    public Cell()
    {
        style.text = null;
        style.size = 1;
    }

    public void setSource(DataTable2 source)
    {
        this.source = source;
    }

    public boolean isChecked()
    {
        return style.enabled;
    }

    public void setChecked(boolean checked)
    {
        style.enabled = checked;
    }

    public void setColor(Color color)
    {
        style.color = color;
    }

    /** Shows no column. */
    public void reset()
    {
        style.text = null;
    }

    public void setLabel(String label)
    {
        style.text = label;
    }

    /** Draws the strip at this size; (x, y) is where it goes in its panel. */
    public Image render(int x, int y, int w, int h)
    {
        // Kept in panel coordinates for toggleAt and hitTest; the drawing below uses image
        // coordinates starting at 0.
        bounds = new Rectangle(x, y, w, h);
        // BufferedImage rejects a zero or negative size, so a collapsed strip still gets a 1 by 1
        // image.
        BufferedImage image = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try
        {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.GRAY);
            // drawRect covers width plus one pixels, hence w - 1 and h - 1 to keep the frame
            // inside the image.
            g.drawRect(0, 0, w - 1, h - 1);
            g.drawRect(4, 4, BOX, BOX);
            if (style.enabled)
                g.fillRect(7, 7, BOX - 5, BOX - 5);
            if (style.text != null)
            {
                g.setColor(Color.BLACK);
                g.drawString(style.text, BOX + 10, BOX + 2);
            }
            // A column missing from the table, or no table at all, leaves the strip with frame,
            // box and label only.
            if (style.enabled && style.text != null && source != null && source.hasColumn(style.text))
                drawValues(g, w, h);
        }
        catch (Exception e)
        {
            // A table read failure is logged and the partly drawn image is still returned.
            ErrorLog.log(e);
        }
        g.dispose();
        return image;
    }

    protected void drawValues(Graphics2D g, int w, int h) throws Exception
    {
        int col = source.columnIndex(style.text);
        int rows = source.getRowCount();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int r = 0; r < rows; r++)
        {
            min = Math.min(min, source.getDouble(r, col));
            max = Math.max(max, source.getDouble(r, col));
        }
        // Fewer than two rows give no line, and rows - 1 below would be zero.
        if (rows < 2)
            return;
        // A flat column gets span 1, so every point lands on the top line of the plot.
        double span = max > min ? max - min : 1;
        // The plot starts below the box (12 + 8 = 20) and leaves 4 pixels at the bottom; for h =
        // 100 the maximum is drawn at y = 20 and the minimum at y = 96.
        int top = BOX + 8, height = h - top - 4;
        g.setColor(style.color);
        int lastX = 0, lastY = 0;
        for (int r = 0; r < rows; r++)
        {
            // Rows spread over the full width: with 5 rows and w = 101, row 2 lands at x = 50.
            int px = (int) ((double) r / (rows - 1) * (w - 1));
            int py = top + (int) ((max - source.getDouble(r, col)) / span * height);
            if (r > 0)
                g.drawLine(lastX, lastY, px, py);
            lastX = px;
            lastY = py;
        }
    }

    /** Toggles the check box when (x, y) falls on it. */
    public boolean toggleAt(int x, int y)
    {
        // The drawn box spans BOX + 1 pixels from offset 4, so the hit area is BOX + 1 wide,
        // shifted by the strip's panel position.
        if (!new Rectangle(bounds.x + 4, bounds.y + 4, BOX + 1, BOX + 1).contains(x, y))
            return false;
        style.enabled = !style.enabled;
        return true;
    }

    public boolean hitTest(int x, int y)
    {
        return bounds.contains(x, y);
    }
}
