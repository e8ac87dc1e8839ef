/*
 * An overlay that receives canvas events through handleMouse and keeps the vertices in world
 * coordinates; paint maps them back to pixels with the viewport's scale and offset. busy is true
 * while the polygon is being drawn and closed once it is finished. The next click after closing
 * starts a new polygon. Listeners added through setListener are notified after every change. When
 * enabled is false all events are ignored, but paint still draws.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/** A polygon the user clicks on a plot, one vertex a click; a double click, or a click near the
 * first vertex, closes it. The listener is told of each vertex and of the closing; Escape drops it. */
public class ItemList extends BaseOverlay
{
    public boolean enabled;
    public boolean busy;
    public boolean closed;
    public Color color = Color.ORANGE;

    /**
     * Each entry is an {x, y} pair in world coordinates.
     */
    protected ArrayList<double[]> points = new ArrayList<double[]>();
    public ItemList()
    {
    }

    public ItemList(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setListener(ChangeListener3 listener)
    {
        addListener(listener);
    }

    public int pointCount()
    {
        return points.size();
    }

    public double getX(int index)
    {
        return points.get(index)[0];
    }

    public double getY(int index)
    {
        return points.get(index)[1];
    }

    @Override
    public void handleMouse(CanvasEvent e)
    {
        try
        {
            if (!enabled)
                return;
            // Key code 27 is Escape: the polygon is cleared and listeners are told, since reset
            // alone does not notify.
            if (e.type == EventType2.KeyPressed && e.keyEvent.getKeyCode() == 27)
            {
                reset();
                notifyListeners(this, null);
                return;
            }
            // Only presses of button 1, the left button, add or close.
            if (e.type != EventType2.MousePressed || e.mouseEvent.getButton() != 1)
                return;
            // A click after closing discards the finished polygon, and this click becomes the
            // first vertex of a new one.
            if (closed)
                reset();
            double x = e.view.toWorldX(e.x);
            double y = e.view.toWorldY(e.y);
            // Closing needs at least three vertices and a click within 6 pixels of the first
            // vertex on both axes, measured in screen space. Example: first vertex drawn at (100,
            // 100), click at (104, 97) closes.
            boolean nearFirst = points.size() >= 3
                && Math.abs(e.view.getScaleX() * getX(0) + e.view.getOffsetX() - e.x) < 6
                && Math.abs(e.view.getScaleY() * getY(0) + e.view.getOffsetY() - e.y) < 6;
            // A closing click adds no vertex. The first press of a double click arrives with click
            // count 1 and is still added as a vertex.
            if (nearFirst || (e.mouseEvent.getClickCount() > 1 && points.size() >= 3))
            {
                busy = false;
                closed = true;
            }
            else
            {
                points.add(new double[] {x, y});
                busy = true;
            }
            notifyListeners(this, null);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void paint(PaintContext context)
    {
        try
        {
            Graphics2D g = context.graphics;
            Viewport v = context.viewport;
            g.setColor(color);
            g.setStroke(Strokes.thin);
            int count = points.size();
            for (int i = 0; i < count; i++)
            {
                // Screen position is scale times world coordinate plus offset, truncated to int.
                int x1 = (int) (v.getScaleX() * getX(i) + v.getOffsetX());
                int y1 = (int) (v.getScaleY() * getY(i) + v.getOffsetY());
                g.fillRect(x1 - 2, y1 - 2, 5, 5);
                // An open polygon draws no line from its last vertex; a closed one wraps through
                // the modulo back to vertex 0.
                if (i + 1 == count && !closed)
                    break;
                int next = (i + 1) % count;
                g.drawLine(x1, y1, (int) (v.getScaleX() * getX(next) + v.getOffsetX()),
                    (int) (v.getScaleY() * getY(next) + v.getOffsetY()));
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset()
    {
        points.clear();
        busy = false;
        closed = false;
    }
}
