/*
 * Renders a frequency axis strip into a new image: a white background, a baseline along the
 * bottom, a tick with its value at each multiple of a step that ColorModel picks for the span, and
 * the label at top left.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Draws the horizontal (frequency) axis of a spectrum plot: ticks, values and a caption. */
public class FftEngine
{
    protected String label = "";

    public void setLabel(String label)
    {
        this.label = label;
    }

    public BufferedImage render(int width, int height, double min, double max)
    {
        // At least 1 by 1, since BufferedImage rejects zero or negative sizes.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawLine(0, height - 1, width, height - 1);
        if (max > min)
        {
            double step = ColorModel.tickStep(max - min);
            // Starts at the first multiple of step not below min. With min 0.3, max 1.0 and step
            // 0.2, the ticks fall at 0.4, 0.6, 0.8 and 1.0.
            for (long i = (long) Math.ceil(min / step); step > 0 && i * step <= max; i++)
            {
                double v = i * step;
                // Maps v linearly, so min lands at x 0 and max at x width, one past the last
                // pixel.
                int x = (int) ((v - min) / (max - min) * width);
                g.drawLine(x, height - 6, x, height - 1);
                g.drawString(ColorModel.format(v), x + 2, height - 8);
            }
        }
        g.drawString(label, 4, g.getFontMetrics().getAscent() + 2);
        g.dispose();
        return image;
    }
}
