/*
 * Provides line strokes: one shared 1-pixel stroke and, on each forColor call, a new 2-pixel
 * stroke that carries the colour it should be painted in, so code holding only the stroke can
 * still find its colour.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** Shared line strokes. */
public class Strokes
{
    public static final Stroke thin = new BasicStroke(1f);

    /** A stroke that keeps the colour it is to be drawn in. */
    public static class ColorStroke extends BasicStroke
    {
        public final Color color;

        public ColorStroke(Color color, float width)
        {
            super(width);
            this.color = color;
        }
    }

    /** The stroke that frames a panel in the given colour. */
    public static Stroke forColor(Color color)
    {
        return new ColorStroke(color, 2f);
    }
}
