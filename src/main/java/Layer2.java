/*
 * Draws one row of a DataTable2 per point, mapping its x and y columns through the viewport, and
 * finds the row nearest a pixel. paint stores the context's viewport, which findItemAt then uses,
 * so hit-testing returns -1 until a paint has run. extendBounds feeds the x and y columns to the
 * axis ranges, and addBounds feeds the value column to the colour range. Each method logs and
 * swallows its exceptions.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/** A scatter or line layer over two columns of a table, drawn with a marker, a colour, lines
 * and labels; with a value column its markers take the colours of the plot's colour scale. */
public class Layer2 implements Drawable
{
    public MarkerShape markerShape = MarkerShape.FilledOval;
    public int markerSize = 5;
    public boolean showMarkers = true;
    public boolean showLines = false;
    public boolean showLabels = false;
    public Color color = Color.BLUE;
    public boolean enabled = true;

    protected DataTable2 data;
    protected String name = "";
    protected String xColumn = "";
    protected String yColumn = "";
    protected String fieldColumn;
    protected Viewport viewport;
    /**
     * Cleared at the start of each paint, so labels avoid only others from the same paint.
     */
    protected OverlapAvoider labels = new OverlapAvoider();

    public void setData(DataTable2 data)
    {
        this.data = data;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setXColumn(String name)
    {
        xColumn = name;
    }

    public void setYColumn(String name)
    {
        yColumn = name;
    }

    /** The column whose values colour the markers. */
    public void setFieldColumn(String name)
    {
        fieldColumn = name;
    }

    /** The row drawn nearest to the pixel of the plot area, or -1 when none lies within reach. */
    public int findItemAt(int x, int y)
    {
        int found = -1;
        try
        {
            if (data == null || viewport == null)
                return -1;
            int cx = data.columnIndex(xColumn);
            int cy = data.columnIndex(yColumn);
            // The reach is squared: with markerSize 5 it is 81, so rows within 9 pixels count.
            double best = Math.pow(markerSize + 4, 2);
            for (int row = 0; row < data.getRowCount(); row++)
            {
                double dx = viewport.getScaleX() * data.getDouble(row, cx) + viewport.getOffsetX() - x;
                double dy = viewport.getScaleY() * data.getDouble(row, cy) + viewport.getOffsetY() - y;
                // Each hit narrows best, and <= lets a later row at the same distance win.
                if (dx * dx + dy * dy <= best)
                {
                    best = dx * dx + dy * dy;
                    found = row;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return found;
    }

    @Override
    public void paint(PaintContext context, int pass)
    {
        try
        {
            // Stored before the pass check, so findItemAt sees the newest viewport even after a
            // pass that draws nothing.
            viewport = context.viewport;
            if (context.pass != 1 || !enabled || data == null)
                return;
            Graphics2D g = context.graphics;
            int cx = data.columnIndex(xColumn);
            int cy = data.columnIndex(yColumn);
            // Without a value column cv is -1, which turns off both the colour scale and value
            // labels.
            int cv = fieldColumn == null ? -1 : data.columnIndex(fieldColumn);
            g.setStroke(Strokes.thin);
            labels.clear();
            int lastX = 0;
            int lastY = 0;
            for (int row = 0; row < data.getRowCount(); row++)
            {
                int px = (int) (viewport.getScaleX() * data.getDouble(row, cx) + viewport.getOffsetX());
                int py = (int) (viewport.getScaleY() * data.getDouble(row, cy) + viewport.getOffsetY());
                // Reset every row, since the previous marker may have left a scale colour, so the
                // connecting line is always in color.
                g.setColor(color);
                if (showLines && row > 0)
                    g.drawLine(lastX, lastY, px, py);
                if (cv >= 0 && context.colorScale != null)
                    g.setColor(context.colorScale.getColor(data.getDouble(row, cv)));
                if (showMarkers)
                    drawMarker(g, markerShape, px, py, markerSize);
                // Labels show the value column's text, or the 1-based row number when there is no
                // value column.
                String label = cv >= 0 ? data.getText(row, cv) : String.valueOf(row + 1);
                // The reserved box runs from 10 pixels above the baseline at py to 2 below it;
                // when tryPlace refuses it, the label is skipped.
                if (showLabels && labels.tryPlace(px + markerSize, py - 10, g.getFontMetrics().stringWidth(label), 12))
                {
                    g.setColor(Color.BLACK);
                    g.drawString(label, px + markerSize, py);
                }
                // Updated for every row, so lines join consecutive rows whether or not markers
                // show.
                lastX = px;
                lastY = py;
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Any shape not tested below, FilledSquare included, is drawn as a filled square centred on x,
     * y.
     */
    public static void drawMarker(Graphics2D g, MarkerShape shape, int x, int y, int size)
    {
        // Integer halving: size 5 gives half 2, so X and Plus arms reach 2 pixels each way, while
        // ovals and squares are drawn 5 wide from x-2.
        int half = size / 2;
        if (shape == MarkerShape.X)
        {
            g.drawLine(x - half, y - half, x + half, y + half);
            g.drawLine(x - half, y + half, x + half, y - half);
        }
        else if (shape == MarkerShape.Plus)
        {
            g.drawLine(x - half, y, x + half, y);
            g.drawLine(x, y - half, x, y + half);
        }
        else if (shape == MarkerShape.HollowOval)
            g.drawOval(x - half, y - half, size, size);
        else if (shape == MarkerShape.FilledOval)
            g.fillOval(x - half, y - half, size, size);
        else
            g.fillRect(x - half, y - half, size, size);
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        try
        {
            if (!enabled || data == null)
                return;
            int cx = data.columnIndex(xColumn);
            int cy = data.columnIndex(yColumn);
            // A column index below zero ends the loop before any row; pass is not consulted.
            for (int row = 0; cx >= 0 && cy >= 0 && row < data.getRowCount(); row++)
            {
                xs.add(data.getDouble(row, cx));
                ys.add(data.getDouble(row, cy));
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void addBounds(BoundsAccumulator values, int pass)
    {
        try
        {
            // Without a value column nothing is added, so the layer leaves the colour range alone.
            if (!enabled || data == null || fieldColumn == null)
                return;
            int cv = data.columnIndex(fieldColumn);
            for (int row = 0; cv >= 0 && row < data.getRowCount(); row++)
                values.add(data.getDouble(row, cv));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
