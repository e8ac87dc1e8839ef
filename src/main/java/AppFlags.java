/*
 * Draws a closed outline through paired vertex arrays given in world coordinates, converting each
 * vertex to pixels with the viewport's scale and offset, and feeds the same vertices into the
 * plot's x and y bounds. When the arrays differ in length, only the shorter count of vertices is
 * used. After clear() the arrays are null, so nothing is drawn and no bounds are added. It never
 * adds to the value range.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/** The project polygon, its vertices in xs and ys, drawn on the maps. The statics are switches
 * that stay at their defaults. */
public class AppFlags implements Drawable
{
    public static int counter;
    public static int flowGuard;
    public static int loopFlag;

    public double[] xs;
    public double[] ys;
    public Color color = Color.MAGENTA;

    public void clear()
    {
        xs = null;
        ys = null;
    }

    @Override
    public void paint(PaintContext context, int pass)
    {
        try
        {
            // It checks context.pass rather than the pass argument, so the outline draws only
            // while the painting context is on pass 1.
            if (context.pass != 1 || xs == null || ys == null)
                return;
            Graphics2D g = context.graphics;
            Viewport v = context.viewport;
            int count = Math.min(xs.length, ys.length);
            int[] px = new int[count];
            int[] py = new int[count];
            for (int i = 0; i < count; i++)
            {
                // Pixel equals scale times world plus offset, cast down to an int: scale 2, offset
                // 10 and x 3 give pixel 16.
                px[i] = (int) (v.getScaleX() * xs[i] + v.getOffsetX());
                py[i] = (int) (v.getScaleY() * ys[i] + v.getOffsetY());
            }
            g.setColor(color);
            g.setStroke(Strokes.thin);
            g.drawPolygon(px, py, count);
        }
        catch (Exception e)
        {
            // The exception is logged rather than thrown, so a failure here does not stop the
            // caller from painting its other layers.
            ErrorLog.log(e);
        }
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        if (this.xs == null || this.ys == null)
            return;
        // Bounds use the same shorter count as paint, so an unmatched trailing vertex is ignored
        // in both places.
        for (int i = 0; i < Math.min(this.xs.length, this.ys.length); i++)
        {
            xs.add(this.xs[i]);
            ys.add(this.ys[i]);
        }
    }

    /**
     * Left empty, so the outline never moves the colour scale's range.
     */
    @Override
    public void addBounds(BoundsAccumulator values, int pass)
    {
    }
}
