/*
 * Draws an AxisRange as a bar on a horizontal line and lets the user drag its ends. A press picks
 * the nearer end, each drag move turns the mouse x into a value through the current scale and
 * stores it in the range, and the release refits the scale around the new range. While a drag is
 * on the scale stays fixed, so the pixel mapping doesn't shift under the mouse; otherwise every
 * paint refits it. The owner gets rangeChanged on each move and rangeFinished on release.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** A small plot of a value range on a scale: dragging either end changes the range; the owner
 * is told while the end moves and when it is let go. */
public class RangePlot extends JComponent
{
    protected AxisRange range = new AxisRange(null);
    protected RangeListener owner;
    protected String tag = "";
    protected double scaleMin = 0;
    protected double scaleMax = 1;
    /**
     * -1 when no drag is on, 0 while the min end is dragged, 1 for the max end.
     */
    protected int draggedEnd = -1;

    public RangePlot(RangeListener owner)
    {
        this.owner = owner;
        setPreferredSize(new java.awt.Dimension(200, 40));
        MouseAdapter mouse = new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                int min = toPixel(range.minValue);
                int max = toPixel(range.maxValue);
                // Always picks an end, even for a press far from the bar; on a tie the min end
                // wins.
                draggedEnd = Math.abs(e.getX() - min) <= Math.abs(e.getX() - max) ? 0 : 1;
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                try
                {
                    if (draggedEnd < 0)
                        return;
                    // Inverse of toPixel with 4 pixels of margin each side: on a 208-pixel-wide
                    // plot with scale 0 to 1, x = 104 gives 0 + 1 * 100 / 200 = 0.5.
                    double value = scaleMin + (scaleMax - scaleMin) * (e.getX() - 4) / Math.max(1, getWidth() - 8);
                    // Each end stops at the other one, so min never passes max.
                    if (draggedEnd == 0)
                        range.minValue = Math.min(value, range.maxValue);
                    else
                        range.maxValue = Math.max(value, range.minValue);
                    repaint();
                    RangePlot.this.owner.rangeChanged(RangePlot.this);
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
                    draggedEnd = -1;
                    fitScale();
                    repaint();
                    RangePlot.this.owner.rangeFinished(RangePlot.this);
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

    public AxisRange getRange()
    {
        return range;
    }

    public void setTag(String tag)
    {
        this.tag = tag == null ? "" : tag;
        repaint();
    }

    /** The scale shows the range with a quarter of its span to spare on each side. */
    protected void fitScale()
    {
        double span = range.maxValue - range.minValue;
        // The negated test also catches NaN; a zero span falls back to |max| but at least 1, so
        // the scale never has zero width. Example: min = max = 5 gives span 5 and scale 3.75 to
        // 6.25; min 10, max 20 gives 7.5 to 22.5.
        if (!(span > 0))
            span = Math.max(1, Math.abs(range.maxValue));
        scaleMin = range.minValue - span / 4;
        scaleMax = range.maxValue + span / 4;
    }

    protected int toPixel(double value)
    {
        // Maps scaleMin to x = 4 and scaleMax to width - 4; Math.max keeps the usable width at
        // least 1 on a very narrow component.
        return 4 + (int) ((value - scaleMin) / (scaleMax - scaleMin) * Math.max(1, getWidth() - 8));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        try
        {
            // Skipped during a drag so the value under the mouse stays where it was grabbed.
            if (draggedEnd < 0)
                fitScale();
            int middle = getHeight() / 2;
            g.setColor(Color.GRAY);
            g.drawLine(4, middle, getWidth() - 4, middle);
            int min = toPixel(range.minValue);
            int max = toPixel(range.maxValue);
            // Blue marks a fixed range.
            g.setColor(range.fixed ? Color.BLUE : Color.LIGHT_GRAY);
            // At least 1 pixel wide, so an empty range still shows.
            g.fillRect(min, middle - 6, Math.max(1, max - min), 12);
            g.setColor(Color.BLACK);
            g.drawRect(min, middle - 6, Math.max(1, max - min), 12);
            g.drawString(tag, 4, g.getFontMetrics().getAscent());
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
