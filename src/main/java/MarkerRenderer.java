/*
 * Draws the axis marker overlay for a grid projection during the first paint pass, picking a
 * drawing routine from the projection's angle. paint returns at once when no target is set or the
 * pass is not zero; otherwise it prepares the viewport and a thin black stroke, then calls
 * paintMarkers when the cosine is near zero or paintFallback when the sine is near zero. Both
 * helpers repeat the same viewport and graphics setup. drawMarker draws one X, hollow oval or
 * filled square centred on a point. This drawable never reports itself dirty and adds nothing to
 * the bounds.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerRenderer implements Drawable {
    /**
     * Projection supplying the origin and angle; while it is null paint draws nothing.
     */
    public GridProjection target;

    @Override
    public boolean isDirty(int index) {
        return false;
    }

    @Override
    public int getPriority(int index) {
        return 0;
    }

    @Override
    public void paint(PaintContext bp, int index) {
        try {
            if (this.target == null) {
                return;
            }
            if (bp.pass != 0) {
                return;
            }
            ColorScale scale = bp.colorScale;
            Viewport vport = bp.viewport;
            Graphics2D graphics = bp.graphics;
            vport.save();
            vport.resetTransform();
            vport.begin();
            vport.end();
            graphics.setStroke(Strokes.thin);
            graphics.setColor(Color.BLACK);
            vport.setup();
            vport.finish();
            Math.min(vport.width(), vport.height());
            Math.max(vport.width(), vport.height());
            this.target.total();
            this.target.getOriginX();
            this.target.getOriginY();
            double angle = this.target.getAngle();
            double cosa = Math.cos(angle);
            double sine = Math.sin(angle);
            // A cosine below 1e-5 in magnitude means the angle is within about that many radians
            // of plus or minus a quarter turn.
            if (Math.abs(cosa) < 1.0E-5) {
                this.paintMarkers(bp);
                return;
            }
            // Angles near neither axis fall through to here and are not drawn; only a near-zero
            // sine reaches the fallback.
            if (!(Math.abs(sine) < 1.0E-5)) {
                return;
            }
            this.paintFallback(bp);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void paintMarkers(PaintContext bp) {
        try {
            ColorScale scale = bp.colorScale;
            Viewport vport = bp.viewport;
            Graphics2D graphics = bp.graphics;
            vport.save();
            vport.resetTransform();
            vport.begin();
            vport.end();
            graphics.setStroke(Strokes.thin);
            graphics.setColor(Color.BLACK);
            vport.setup();
            vport.finish();
            Math.min(vport.width(), vport.height());
            Math.max(vport.width(), vport.height());
            this.target.total();
            this.target.getOriginX();
            this.target.getOriginY();
            double angle = this.target.getAngle();
            Math.cos(angle);
            Math.sin(angle);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void paintFallback(PaintContext bp) {
        try {
            ColorScale scale = bp.colorScale;
            Viewport vport = bp.viewport;
            Graphics2D graphics = bp.graphics;
            vport.save();
            vport.resetTransform();
            vport.begin();
            vport.end();
            graphics.setStroke(Strokes.thin);
            graphics.setColor(Color.BLACK);
            vport.setup();
            vport.finish();
            Math.min(vport.width(), vport.height());
            Math.max(vport.width(), vport.height());
            this.target.total();
            this.target.getOriginX();
            this.target.getOriginY();
            double angle = this.target.getAngle();
            Math.cos(angle);
            Math.sin(angle);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Shapes are centred on x and y using half = size / 2 with integer division, for example size
     * 5 gives half 2, so an X spans x - 2 to x + 2 and the square starts at x - 2 with width 5.
     */
    protected void drawMarker(Graphics2D g2, MarkerShape ms, int x, int y, int size) {
        int flag = AppFlags.loopFlag;
        try {
            int half = size / 2;
            if (ms == MarkerShape.X) {
                g2.drawLine(x - half, y - half, x + half, y + half);
                g2.drawLine(x - half, y + half, x + half, y - half);
                if (flag == 0) {
                    return;
                }
            }
            if (ms == MarkerShape.HollowOval) {
                g2.drawOval(x - half, y - half, size, size);
                if (flag == 0) {
                    return;
                }
            }
            // Shapes other than X and HollowOval end here as a filled square of the full size.
            g2.fillRect(x - half, y - half, size, size);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void addBounds(BoundsAccumulator bounds, int index) {
    }

    @Override
    public void extendBounds(BoundsAccumulator old, BoundsAccumulator nw, int index) {
    }
}
