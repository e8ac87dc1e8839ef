/*
 * Carries a layer's drawing state in public, mutable fields; PickMarker reads the graphics,
 * viewport and pass from it.
 */
import java.awt.Graphics2D;

/** What a layer needs to paint one pass: the graphics of the plot area, the data-to-pixel
 * mapping, the colour scale and the pass being painted. */
public class PaintContext
{
    public Graphics2D graphics;
    public Viewport viewport;
    public ColorScale colorScale;
    public int pass;
}
