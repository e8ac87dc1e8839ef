/*
 * Paints a background grid of evenly stepped horizontal lines, with optional vertical lines,
 * across the viewport. Each horizontal line can carry a value label at the left edge, the right
 * edge or both. The step comes from TickStepCalculator, asked for about ten ticks over the visible
 * range. Each value is mapped to pixels through the viewport's scale and offset. Painting happens
 * only in pass 0. The painter never reports itself dirty and adds nothing to bounds.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class GridPainter
implements Drawable {

    /**
     * Public switches and colors are read on every paint call, so a change shows on the next
     * repaint.
     */
    public boolean showHorizontalGrid = true;
    public boolean showVerticalGrid = false;
    public double minSpacing = 50.0;
    public double maxSpacing = 100.0;
    public Color gridColor = Color.LIGHT_GRAY;
    public Color verticalGridColor = Color.LIGHT_GRAY;
    public boolean showLeftLabels = false;
    public boolean showRightLabels = false;

    @Override
    public boolean isDirty(int what) {
        return false;
    }

    @Override
    public int getPriority(int what) {
        return 0;
    }

    // draws the grid lines
    @Override
    public void paint(PaintContext pc, int what) {
        int compatLevel = RenderFlags.compatLevel;
        try {
            // Every pass other than 0 returns at once without drawing.
            if (pc.pass != 0) {
                return;
            }
            ColorScale coloring = pc.colorScale;
            Viewport view = pc.viewport;
            Graphics2D gx = pc.graphics;
            Stroke thinStroke = Strokes.thin;
            gx.setStroke(thinStroke);
            double scaleX = view.getScaleX();
            double offsetX = view.getOffsetX();
            double scaleY = view.getScaleY();
            double offsetY = view.getOffsetY();
            Font labelFont = Fonts.label;
            gx.setFont(labelFont);
            FontMetrics fontInfo = gx.getFontMetrics();
            double spacing = 0.0;
            double startY = 0.0;
            int fontHeight = fontInfo.getHeight();
            int lineY = 0;

            if (showHorizontalGrid) {
                gx.setColor(gridColor);
                spacing = view.rangeY();

                double step = TickStepCalculator.niceStep(spacing, 10);
                // Starts one step below the truncated multiple of minY. For minY -3 and step 2,
                // (int)(-1.5) is -1, minus one is -2, times 2 is -4, so the first line lies below
                // the visible minimum and none at the edge is missed.
                startY = ((int)(view.minY()/step)-1)*step;

                // Exits once the value reaches maxY; the loop repeats only while compatLevel is
                // zero, otherwise at most one line is drawn.
                do {
                    if (!(startY < view.maxY())) {
                        break;
                    }
                    // World value to pixel row: scale times value plus offset, truncated to int.
                    lineY = (int)(scaleY*startY+offsetY);
                    String label = NameValidator.formatValue(startY, spacing, true);
                    try {
                        gx.setColor(gridColor);
                        gx.drawLine(0, lineY, view.width(), lineY);
                        if (showLeftLabels) {
                            gx.setColor(Color.BLACK);
                            // The label is placed 3 pixels from the left edge, with its baseline 4
                            // pixels below the line.
                            gx.drawString(label, 3, lineY+4);
                        }
                    } catch (Exception error) {
                        throw error;
                    }

                    try {
                        if (showRightLabels) {
                            gx.setColor(Color.BLACK);
                            // Right-aligned by subtracting the measured text width and a 3-pixel
                            // margin from the viewport width.
                            gx.drawString(label, view.width()-fontInfo.stringWidth(label)-3, lineY+4);
                        }
                    } catch (Exception error) {
                        throw error;
                    }

                    startY += step;
                } while (compatLevel == 0);
            }

            if (showVerticalGrid) {
                gx.setColor(verticalGridColor);
                spacing = view.rangeX();
                double step = TickStepCalculator.niceStep(spacing, 10);
                // Same start rule as the horizontal grid, applied to x; startY holds x values
                // here.
                startY = ((int)(view.minX()/step)-1)*step;
                do {
                    if (!(startY < view.maxX())) {
                        break;
                    }
                    // Here lineY holds a pixel column, not a row.
                    lineY = (int)(scaleX*startY+offsetX);
                    gx.setColor(verticalGridColor);
                    gx.drawLine(lineY, 0, lineY, view.height());
                    startY += step;
                } while (compatLevel == 0);
            }

        } catch(Exception error) {
            // Any exception is logged, and the rest of this paint call is skipped.
            ErrorLog.log(error);
        }
    }

    @Override
    public void addBounds(BoundsAccumulator ia, int what) {
    }

    @Override
    public void extendBounds(BoundsAccumulator ia1, BoundsAccumulator ia2, int what) {
    }

    public GridPainter() {
    }
}
