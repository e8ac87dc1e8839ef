/*
 * Holds curves, each copied from offset and value arrays and tied to the map position set before
 * it was added, and draws them as a layer of an AxisPanel. render registers the layer once per
 * view and asks for a redraw. paint, on pass 1 only, scales every curve by the largest offset and
 * value of all curves. clear and addCurve set the dirty flag, and a completed paint clears it.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/** Small curves of value against offset, each drawn at its map position, as a layer of a map view. */
public class MapDrawer implements Drawable
{
    /** The size in pixels of the largest curve. */
    protected static final int SIZE = 40;

    /**
     * Kept the same length as curves; entry i holds the position of curve i.
     */
    protected ArrayList<double[]> positions = new ArrayList<double[]>();
    protected ArrayList<float[][]> curves = new ArrayList<float[][]>();
    protected double x;
    protected double y;
    protected boolean dirty;
    protected AxisPanel view;

    public void clear()
    {
        positions.clear();
        curves.clear();
        dirty = true;
    }

    /** The map position of the curves added next. */
    public void setPosition(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /** Adds the first count points of a curve at the current position. */
    public void addCurve(int count, float[] offsets, float[] values)
    {
        float[] o = new float[count];
        float[] v = new float[count];
        // Only the first count points are copied, so the caller may reuse its arrays; a count
        // beyond either array's length throws.
        System.arraycopy(offsets, 0, o, 0, count);
        System.arraycopy(values, 0, v, 0, count);
        positions.add(new double[] {x, y});
        curves.add(new float[][] {o, v});
        dirty = true;
    }

    /** Shows the curves on the map view, as one of its layers. */
    public void render(AxisPanel mapView)
    {
        if (mapView == null)
            return;
        // Registered only when the view differs from the last one, so repeated renders add the
        // layer once.
        if (view != mapView)
            mapView.addLayer(this, 1);
        view = mapView;
        mapView.redraw();
    }

    @Override
    public boolean isDirty(int pass)
    {
        return dirty;
    }

    /** Each curve starts at its position; offsets run right and values down, scaled by the largest of all curves. */
    @Override
    public void paint(PaintContext context, int pass)
    {
        try
        {
            if (context.pass != 1)
                return;
            float maxOffset = 0, maxValue = 0;
            for (float[][] curve : curves)
            {
                for (int i = 0; i < curve[0].length; i++)
                {
                    maxOffset = Math.max(maxOffset, curve[0][i]);
                    maxValue = Math.max(maxValue, curve[1][i]);
                }
            }
            // Without a positive maximum nothing is drawn and dirty stays set.
            if (maxOffset <= 0 || maxValue <= 0)
                return;
            Viewport viewport = context.viewport;
            Graphics2D g = context.graphics;
            g.setColor(Color.blue);
            g.setStroke(Strokes.thin);
            for (int c = 0; c < curves.size(); c++)
            {
                int px = (int) (viewport.getScaleX() * positions.get(c)[0] + viewport.getOffsetX());
                int py = (int) (viewport.getScaleY() * positions.get(c)[1] + viewport.getOffsetY());
                float[][] curve = curves.get(c);
                int lastX = px, lastY = py;
                for (int i = 0; i < curve[0].length; i++)
                {
                    // With SIZE 40 and a largest offset of 10, an offset of 5 lands 20 pixels
                    // right; larger values go further down the screen.
                    int cx = px + (int) (SIZE * curve[0][i] / maxOffset);
                    int cy = py + (int) (SIZE * curve[1][i] / maxValue);
                    if (i > 0)
                        g.drawLine(lastX, lastY, cx, cy);
                    lastX = cx;
                    lastY = cy;
                }
            }
            // Cleared only after a full draw, not on an early return.
            dirty = false;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        // Only curve anchors widen the axes; the curves reach up to SIZE pixels beyond them.
        for (double[] position : positions)
        {
            xs.add(position[0]);
            ys.add(position[1]);
        }
    }

    /**
     * Adds no values, so the curves leave the colour range alone.
     */
    @Override
    public void addBounds(BoundsAccumulator values, int pass)
    {
    }
}
