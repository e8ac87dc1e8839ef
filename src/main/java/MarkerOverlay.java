/*
 * Draws a line between two points given in data coordinates, optionally with a small shape at each
 * end, as a Drawable on chart paint passes. Callers configure it through public fields. isDirty
 * reports true only while the overlay is enabled and pending. paint draws only when context.pass
 * equals layer and clears pending once it finishes without error, so setting pending to true again
 * is what requests another redraw. When enabled, both points also widen the chart's bounds.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/************************************************************************
 * an overlay drawing a line between two marker points
 ***********************************************************************/
public class MarkerOverlay implements Drawable {
    public boolean enabled = false;

    public double x1 = 0;

    public double y1 = 0;

    public double x2 = 0;

    public double y2 = 0;

    /**
     * Starts true, so the first paint after enabling is requested. paint resets it to false.
     */
    public boolean pending = true;

    public MarkerShape startShape = MarkerShape.X;

    public Color startColor = Color.BLUE;

    public int startSize = 11;

    public MarkerShape endShape = MarkerShape.HollowOval;

    public Color endColor = Color.GREEN;

    public int endSize = 11;

    public boolean showShapes = true;

    public int layer = 0;

    public Color lineColor = Color.YELLOW;

    public MarkerOverlay() {
    }

    @Override
    public boolean isDirty(int pass) {
        boolean result = true;

        if (!enabled) {
            result = false;
        } else {
            result = pending;
        }

        return result;
    }

    @Override
    public int getPriority(int pass) {
        return layer;
    }

    @Override
    public void paint(PaintContext context, int pass) {
        try {
            if (!enabled) {
                return;
            }

            // This check reads the pass from the context, not from the pass parameter.
            if (context.pass != this.layer) {
                return;
            }

            ColorScale colors = context.colorScale;
            Viewport viewport = context.viewport;
            Graphics2D g = context.graphics;

            // Screen coordinates are value times scale plus offset. With scaleX 0.5 and offsetX
            // 100, x1 = 40 maps to 120. The int cast truncates toward zero, so 120.9 becomes 120.
            double mx = viewport.getScaleX();
            double bx = viewport.getOffsetX();

            double my = viewport.getScaleY();
            double by = viewport.getOffsetY();

            // The stroke and colors set here stay on the shared Graphics2D after painting.
            g.setStroke(Strokes.thin);

            int sX1 = (int) (x1 * mx + bx);
            int sY1 = (int) (y1 * my + by);

            try {
                g.setColor(startColor);
                if (showShapes) {
                    drawShape(g, startShape, sX1, sY1, startSize);
                }
            } finally {
            }

            int sX2 = (int) (x2 * mx + bx);
            int sY2 = (int) (y2 * my + by);

            try {
                g.setColor(endColor);
                if (showShapes) {
                    drawShape(g, endShape, sX2, sY2, endSize);
                }
            } finally {
            }

            // The line is drawn after both shapes, so it lies on top of them.
            g.setColor(lineColor);
            g.drawLine(sX1, sY1, sX2, sY2);

            // This line is skipped when drawing throws, so pending stays true and the overlay
            // still reports dirty.
            pending = false;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /************************************************************************
     * draws a shape of the specified type centered at the specified location
     ***********************************************************************/
    protected void drawShape(Graphics2D g, MarkerShape shape, int x, int y,
            int size) {
        try {
            // Integer halving centers odd sizes exactly. With size 11, gap is 5: the X spans x-5
            // to x+5, and the oval's 11-pixel box starts at x-5.
            int gap = size / 2;

            try {
                if (shape == MarkerShape.X) {
                    g.drawLine(x - gap, y - gap, x + gap, y + gap);
                    g.drawLine(x - gap, y + gap, x + gap, y - gap);

                    return;
                }
            } finally {
            }

            try {
                if (shape == MarkerShape.HollowOval) {
                    g.drawOval(x - gap, y - gap, size, size);
                    return;
                }
            } finally {
            }

            // Any shape other than X or HollowOval, including null, is drawn as a filled square.
            g.fillRect(x - gap, y - gap, size, size);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void extendBounds(BoundsAccumulator accumulatorX,
            BoundsAccumulator accumulatorY, int pass) {
        try {
            if (!enabled) {
                return;
            }

            // Both points are added even when showShapes is false, and layer and pass are not
            // consulted.
            accumulatorX.add(x1);
            accumulatorY.add(y1);

            accumulatorX.add(x2);
            accumulatorY.add(y2);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void addBounds(BoundsAccumulator accumulator, int pass) {
    }

}
