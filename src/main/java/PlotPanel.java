/*
 * Draws a horizontal colour strip over a display range [scaleMin, scaleMax]. paintComponent
 * recomputes that range from the scale's range whenever no drag is in progress. The strip covers
 * pixels 4 to width - 4, and toPixel and the drag handler use the same linear mapping in opposite
 * directions. A press picks the nearer end of the range, each drag rewrites the scale's range, and
 * release ends the drag. Because the display range stays fixed during a drag, the dragged end
 * follows the mouse without the strip rescaling under it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** A colour bar of a colour scale over its value range, with a quarter of the span to spare on
 * each side. While the range is set by hand, dragging an end of the bar moves that end: the owner
 * is told (onSelect) while it moves and (onClear) when it is let go. */
public class PlotPanel extends JComponent
{
    /**
     * Exposed through getScale; the colours and the outlined range both come from this scale.
     */
    protected ColorScale scale = AxisPanel.createColorScale();
    protected ValueListener2 owner;
    protected double scaleMin = 0;
    protected double scaleMax = 1;
    /**
     * -1 means no drag; 0 is the minimum end and 1 the maximum end.
     */
    protected int draggedEnd = -1;

    public PlotPanel(ValueListener2 owner)
    {
        this.owner = owner;
        setPreferredSize(new Dimension(200, 50));
        MouseAdapter mouse = new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // While the range is not manual no end is picked, so later drags and the release
                // do nothing.
                if (!scale.manualRange)
                    return;
                int min = toPixel(scale.getMinimum());
                int max = toPixel(scale.getMaximum());
                // The nearer end wins, and a tie goes to the minimum.
                draggedEnd = Math.abs(e.getX() - min) <= Math.abs(e.getX() - max) ? 0 : 1;
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                try
                {
                    if (draggedEnd < 0)
                        return;
                    // Pixel to value: with a display range of -0.25 to 1.25 and a width of 208
                    // (200 strip pixels), x = 104 gives -0.25 + 1.5 * 100 / 200 = 0.5.
                    double value = scaleMin + (scaleMax - scaleMin) * (e.getX() - 4) / Math.max(1, getWidth() - 8);
                    // Each end is clamped at the other, so the range can shrink to a single value
                    // but never turns over.
                    double min = draggedEnd == 0 ? Math.min(value, scale.getMaximum()) : scale.getMinimum();
                    double max = draggedEnd == 1 ? Math.max(value, scale.getMinimum()) : scale.getMaximum();
                    // Manual mode is switched off only around the setRange call, leaving the scale
                    // manual with the new ends.
                    scale.setManualRange(false);
                    scale.setRange(min, max);
                    scale.setManualRange(true);
                    repaint();
                    // The owner is told after every move, not only at the end of a drag.
                    PlotPanel.this.owner.onSelect(PlotPanel.this);
                }
                catch (Exception ex)
                {
                    ErrorLog.log(ex);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                try
                {
                    if (draggedEnd < 0)
                        return;
                    // The drag state is cleared before the repaint, so that paint recomputes the
                    // display range around the new ends.
                    draggedEnd = -1;
                    repaint();
                    PlotPanel.this.owner.onClear(PlotPanel.this);
                }
                catch (Exception ex)
                {
                    ErrorLog.log(ex);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public ColorScale getScale()
    {
        return scale;
    }

    protected int toPixel(double value)
    {
        // Uses the display range from the last paint (0 to 1 before the first one), the same range
        // the drag handler maps back through.
        return 4 + (int) ((value - scaleMin) / (scaleMax - scaleMin) * Math.max(1, getWidth() - 8));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        try
        {
            double min = scale.getMinimum();
            double max = scale.getMaximum();
            if (draggedEnd < 0)
            {
                double span = max > min ? max - min : Math.max(1, Math.abs(max));
                scaleMin = min - span / 4;
                scaleMax = max + span / 4;
            }
            // One font height is left above and below the strip for the two labels.
            int top = g.getFontMetrics().getHeight();
            int height = Math.max(4, getHeight() - 2 * top);
            // One vertical line for each pixel column, coloured with the value at that column.
            for (int x = 4; x < getWidth() - 4; x++)
            {
                double value = scaleMin + (scaleMax - scaleMin) * (x - 4) / Math.max(1, getWidth() - 8);
                g.setColor(scale.getColor(value));
                g.drawLine(x, top, x, top + height);
            }
            g.setColor(Color.BLACK);
            // The outline marks where the scale's range sits inside the padded display.
            g.drawRect(toPixel(min), top, toPixel(max) - toPixel(min), height);
            // Both labels get as many decimals as the range's size needs.
            String low = NameValidator.format(min, max - min);
            String high = NameValidator.format(max, max - min);
            g.drawString(low, toPixel(min), top - 2);
            // The high label is right-aligned to the maximum and placed below the strip, so it
            // does not run into the low label above.
            g.drawString(high, toPixel(max) - g.getFontMetrics().stringWidth(high), top + height + top - 2);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
