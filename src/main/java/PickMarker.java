/*
 * A Drawable that paints only in pass 1, as a filled oval of size 7 at the pixel of (x, time),
 * found from the viewport's scale and offset. Each paint stores the marker's pixel x in
 * series.position, so that value is current only after a paint. The marker is red when the series
 * value is at least 1 and grey otherwise. extendBounds adds the marker's x and time, while
 * addBounds adds nothing.
 */
import java.awt.Color;

/** Draws the peak of a semblance series as a marker at its trace and time, and notes in the
 * series where on the canvas (pixel x) it was drawn. */
public class PickMarker implements Drawable
{
    protected Series series;
    protected double x;
    protected double time;

    public PickMarker(Series series, double x, double time)
    {
        this.series = series;
        this.x = x;
        this.time = time;
    }

    public void paint(PaintContext context, int pass)
    {
        if (context.pass != 1)
            return;
        Viewport v = context.viewport;
        // Pixel = scale * value + offset: with scaleX 2, offsetX 10 and x 5 the marker is drawn at
        // pixel 20.
        series.position = (int) (v.getScaleX() * x + v.getOffsetX());
        int y = (int) (v.getScaleY() * time + v.getOffsetY());
        context.graphics.setColor(series.getValue() >= 1 ? Color.RED : Color.GRAY);
        Layer2.drawMarker(context.graphics, MarkerShape.FilledOval, series.position, y, 7);
    }

    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        xs.add(x);
        ys.add(time);
    }

    public void addBounds(BoundsAccumulator values, int pass)
    {
    }
}
