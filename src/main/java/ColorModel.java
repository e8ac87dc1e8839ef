/*
 * Draws a vertical value axis into a new image: a line at the right edge, ticks spaced by tickStep
 * with their values beside them, and the caption at the top. Values map linearly with min at the
 * top edge and max at the bottom.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Draws a vertical axis for a value range (top = min): ticks, values and a caption in its colour. */
public class ColorModel
{
    public Color color = Color.BLACK;
    protected String text = "";

    public void setText(String text)
    {
        this.text = text;
    }

    public BufferedImage render(int width, int height, double min, double max)
    {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.drawLine(width - 1, 0, width - 1, height);
        // With an empty or inverted range no ticks are drawn, only the axis line and the caption.
        if (max > min)
        {
            double step = tickStep(max - min);
            // Starts at the first multiple of step at or above min and stops past max.
            for (long i = (long) Math.ceil(min / step); step > 0 && i * step <= max; i++)
            {
                double v = i * step;
                int y = (int) ((v - min) / (max - min) * height);
                g.drawLine(width - 6, y, width - 1, y);
                g.drawString(format(v), 2, y + g.getFontMetrics().getAscent() / 2);
            }
        }
        g.drawString(text, 2, g.getFontMetrics().getAscent());
        g.dispose();
        return image;
    }

    /** A round spacing that gives about five ticks over the range. */
    static double tickStep(double range)
    {
        // A power of ten near a fifth of the range, widened if it gives too many ticks: range 37
        // gives base step 1, and 37 / 1 > 25 returns 5; range 12 returns 2; range 8 keeps 1.
        double step = Math.pow(10, Math.floor(Math.log10(range / 5)));
        if (range / step > 25)
            return step * 5;
        if (range / step > 10)
            return step * 2;
        return step;
    }

    static String format(double value)
    {
        // Values within 1e-9 of a whole number print as integers; others get three significant
        // digits, so 2.5 prints as 2.50.
        return Math.abs(value - Math.rint(value)) < 1e-9 ? Long.toString(Math.round(value)) : String.format("%.3g", value);
    }
}
