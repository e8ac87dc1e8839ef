/*
 * Paints a list of Series through each one's style, under the layer's own viewport and colour
 * scale where set and the caller's otherwise. Dirtiness, priority and bounds are gathered over
 * every series whose style is not null. Painting goes through ordered(), which sorts a copy by
 * index.
 */
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A drawing layer that paints its series, in the order of their index, with its own mapping
 * and colour scale. */
public class Layer implements Drawable
{
    protected Viewport viewport;
    protected ColorScale colorScale;
    protected ArrayList<Series> series = new ArrayList<Series>();

    public Layer(Viewport viewport, ColorScale colorScale)
    {
        this.viewport = viewport;
        this.colorScale = colorScale;
    }

    /**
     * Returns the live list, so callers add and remove series through it.
     */
    public List<Series> series()
    {
        return series;
    }

    protected ArrayList<Series> ordered()
    {
        // List.sort is stable, so series of equal index keep their list order; the held list
        // itself is never reordered.
        ArrayList<Series> list = new ArrayList<Series>(series);
        list.sort(Comparator.comparingInt((Series s) -> s.index));
        return list;
    }

    @Override
    public boolean isDirty(int pass)
    {
        for (Series s : series)
            if (s.style != null && s.style.isDirty(pass))
                return true;
        return false;
    }

    @Override
    public int getPriority(int pass)
    {
        // Starts at 0, so a layer with no styled series reports 0.
        int priority = 0;
        for (Series s : series)
            if (s.style != null)
                priority = Math.max(priority, s.style.getPriority(pass));
        return priority;
    }

    @Override
    public void paint(PaintContext context, int pass)
    {
        PaintContext own = new PaintContext();
        own.graphics = context.graphics;
        // A null field falls back to the caller's value rather than leaving the context empty.
        own.viewport = viewport != null ? viewport : context.viewport;
        own.colorScale = colorScale != null ? colorScale : context.colorScale;
        own.pass = context.pass;
        for (Series s : ordered())
            if (s.style != null)
                s.style.paint(own, pass);
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        for (Series s : series)
            if (s.style != null)
                s.style.extendBounds(xs, ys, pass);
    }

    @Override
    public void addBounds(BoundsAccumulator values, int pass)
    {
        for (Series s : series)
            if (s.style != null)
                s.style.addBounds(values, pass);
    }
}
