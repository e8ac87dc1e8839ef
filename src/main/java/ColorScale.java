/*
 * Maps a value to one colour of a fixed-size palette by its place in [minimum, maximum]; values
 * outside the range take the end colours. interpolate blends palette entries between two set
 * colours. To fix a range by hand, call setRange first and then setManualRange(true), because
 * setRange is ignored once the flag is set.
 */
import java.awt.Color;

/** A palette of colours spread linearly over a value range; the range follows the data
 * unless it is set by hand. */
public class ColorScale
{
    protected Color[] colors;
    protected double minimum = 0, maximum = 1;
    protected boolean manualRange = false;

    public ColorScale(int size)
    {
        // At least one entry, so getColor always has a colour to return; every entry starts black.
        colors = new Color[Math.max(1, size)];
        for (int i = 0; i < colors.length; i++)
            colors[i] = Color.BLACK;
    }

    public int size()
    {
        return colors.length;
    }

    public void setColor(int index, Color color)
    {
        colors[index] = color;
    }

    /** Fills the entries between from and to by blending their two colours. */
    public void interpolate(int from, int to)
    {
        Color a = colors[from], b = colors[to];
        for (int i = from + 1; i < to; i++)
        {
            // Linear blend per channel: from 0 (black) to 4 (white), entry 2 gets f = 0.5 and
            // channel value round(127.5) = 128.
            double f = (double) (i - from) / (to - from);
            colors[i] = new Color(
                (int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
                (int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
                (int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())));
        }
    }

    public Color getColor(double value)
    {
        double span = maximum - minimum;
        // With min 0, max 10 and 5 colours, value 7 gives 0.7 * 4 = 2.8 and rounds to entry 3; a
        // zero or negative span always gives the first colour.
        int index = span > 0 ? (int) Math.round((value - minimum) / span * (colors.length - 1)) : 0;
        // Values outside the range are clamped to the first or last colour.
        return colors[Math.max(0, Math.min(colors.length - 1, index))];
    }

    /** Sets the range, unless it was set by hand. */
    public void setRange(double min, double max)
    {
        if (manualRange)
            return;
        minimum = min;
        maximum = max;
    }

    public double getMinimum()
    {
        return minimum;
    }

    public double getMaximum()
    {
        return maximum;
    }

    public void setManualRange(boolean manual)
    {
        manualRange = manual;
    }

    public void resetRange()
    {
        // Only clears the flag; the current minimum and maximum stay until the next setRange.
        manualRange = false;
    }
}
