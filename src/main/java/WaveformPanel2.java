/*
 * Paints up to two gathers as wiggle traces. paintComponent clears the panel to the background
 * colour. It then calls drawGather for both slots, each on half the width, or for the slot in
 * visibleTrace across the full width. setTrace fills a slot without repainting, while clear
 * empties both slots and repaints. drawGather takes its time range and peak amplitude from the
 * gather's trace buffers unless scale fixes a valid range, and it maps time downwards from a
 * 20-pixel label strip.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/** Draws the two gathers of a trace viewer as wiggle traces, one at a time (toggle) or side by
 * side, over the gathers' time range or the range the scale fixes. */
public class WaveformPanel2 extends JComponent
{
    /** The time range shown: the gathers' own unless fixed. */
    public static class Scale
    {
        /**
         * drawGather honours this only when high is greater than low; otherwise it uses the
         * gathers' own range even if fixed is true.
         */
        public boolean fixed;
        public double low, high;

        public void setRange(boolean fixed, double low, double high)
        {
            this.fixed = fixed;
            this.low = low;
            this.high = high;
        }
    }

    public DisplayMode displayMode = DisplayMode.Toggle;
    /**
     * Used as the slot index in every mode but SideBySide, so it must be 0 or 1; any other value
     * throws inside paintComponent and is only logged.
     */
    public int visibleTrace = TraceViewPanel.MODE_FIRST;
    public final Scale scale = new Scale();

    protected final TraceViewPanel owner;
    protected String[] keys = new String[2];
    protected DataTable[] gathers = new DataTable[2];

    public WaveformPanel2(TraceViewPanel owner)
    {
        this.owner = owner;
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public void clear()
    {
        keys = new String[2];
        gathers = new DataTable[2];
        repaint();
    }

    public void setTrace(int slot, String key, DataTable trace)
    {
        // Does not repaint, and a slot outside 0..1 throws ArrayIndexOutOfBoundsException to the
        // caller.
        keys[slot] = key;
        gathers[slot] = trace;
    }

    @Override
    protected void paintComponent(Graphics g0)
    {
        // Any exception while painting, such as a bad visibleTrace, is logged instead of escaping
        // into the Swing paint loop.
        try
        {
            Graphics2D g = (Graphics2D) g0;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            if (displayMode == DisplayMode.SideBySide)
            {
                // Integer division: with an odd width such as 301, both halves are 150 pixels wide
                // and the last column stays background.
                drawGather(g, 0, 0, getWidth() / 2);
                drawGather(g, 1, getWidth() / 2, getWidth() / 2);
            }
            else
            {
                drawGather(g, visibleTrace, 0, getWidth());
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected void drawGather(Graphics2D g, int slot, int left, int width)
    {
        g.setColor(Color.BLACK);
        if (keys[slot] != null)
            g.drawString(keys[slot], left + 4, 14);
        DataTable gather = gathers[slot];
        if (gather == null || gather.getTraceCount() < 1)
            return;
        // Opposite extremes let the first trace set both ends. peak starts at 0, so an all-zero
        // gather gets amplitude 0 and draws straight vertical lines.
        double start = Double.MAX_VALUE, end = -Double.MAX_VALUE, peak = 0;
        for (int t = 0; t < gather.getTraceCount(); t++)
        {
            Buffer b = gather.getTrace(t).getBuffer();
            start = Math.min(start, b.getStart());
            // The last sample's time is start + (length - 1) * interval; for example, start 0 with
            // 501 samples at 0.002 ends at 1.0.
            end = Math.max(end, b.getStart() + (b.getLength() - 1) * b.getSampleInterval());
            peak = Math.max(peak, Math.max(Math.abs(b.getMin()), Math.abs(b.getMax())));
        }
        if (scale.fixed && scale.high > scale.low)
        {
            start = scale.low;
            end = scale.high;
        }
        // Leaves 20 pixels above for the key drawn at baseline 14 and 4 below; a panel shorter
        // than 26 pixels gives a height under 2, and nothing is drawn.
        int top = 20, height = getHeight() - top - 4;
        if (end <= start || height < 2)
            return;
        double spacing = (double) width / gather.getTraceCount();
        // The largest absolute sample swings half a trace spacing: width 400 with 8 traces gives
        // spacing 50, so amplitude is 12.5 for a peak of 2.0, which then moves 25 pixels from the
        // trace centre.
        double amplitude = peak > 0 ? 0.5 * spacing / peak : 0;
        // The clip goes on a copy, so the caller's g keeps its own clip for the other half; the
        // copy is disposed at the end.
        Graphics2D c = (Graphics2D) g.create();
        // height + 1 keeps the row at top + height, where a sample at the range's end lands,
        // inside the clip.
        c.clipRect(left, top, width, height + 1);
        for (int t = 0; t < gather.getTraceCount(); t++)
        {
            Buffer b = gather.getTrace(t).getBuffer();
            float[] samples = new float[b.getLength()];
            b.read(samples);
            // Each trace is centred in its column at (t + 0.5) * spacing from the left edge.
            double x0 = left + (t + 0.5) * spacing;
            int lastX = 0, lastY = 0;
            for (int i = 0; i < samples.length; i++)
            {
                int x = (int) (x0 + samples[i] * amplitude);
                // Time maps linearly, with start at top and end at top + height; samples outside a
                // fixed range fall outside the clip and are cut off.
                int y = top + (int) ((b.getStart() + i * b.getSampleInterval() - start) / (end - start) * height);
                // The first sample only sets the pen position; each later sample draws a segment
                // from the previous point.
                if (i > 0)
                    c.drawLine(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
            }
        }
        c.dispose();
    }
}
