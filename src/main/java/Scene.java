/*
 * Renders a chart into its fixed-size image in three steps: every series adds its extent to shared
 * x and y bounds, each axis fits its window from its set range or those bounds, and a viewport
 * mapping that window onto the image is used to paint all series, pass by pass, onto a white
 * background. Axes keeps the requested ranges and reports the fitted window; Chart owns the image
 * and the live series list that callers fill before render.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;

/** An off-screen chart of a given size in pixels: render() paints its series into an image.
 * Each axis shows its set range where that is applied, else the extent of the series. */
public class Scene
{
    public Axes axes = new Axes();
    public Chart chart;

    public Scene(int pixelWidth, int pixelHeight)
    {
        chart = new Chart(pixelWidth, pixelHeight);
    }

    public void render()
    {
        try
        {
            BoundsAccumulator xs = new BoundsAccumulator();
            BoundsAccumulator ys = new BoundsAccumulator();
            // A copy, so sorting by index sets the draw order without reordering the chart's own
            // list; the sort is stable, so equal indices keep list order.
            ArrayList<Series> series = new ArrayList<Series>(chart.series);
            series.sort(Comparator.comparingInt((Series s) -> s.index));
            // At least one pass; priorities 0 and 2 give passes = 3, so passes 0, 1 and 2 all run.
            int passes = 1;
            for (Series s : series)
            {
                // Only pass 0 bounds count toward the axes.
                s.style.extendBounds(xs, ys, 0);
                passes = Math.max(passes, s.style.getPriority(0) + 1);
            }
            // Fitting must come before the viewport reads min and max; with no data and no set
            // range an axis keeps its last window, 0 to 1 at first.
            axes.horizontal.fit(xs);
            axes.vertical.fit(ys);

            Viewport viewport = new Viewport();
            viewport.setSize(chart.width, chart.height);
            viewport.setLayerType(LayerType.Inverted);
            viewport.setRange(axes.horizontal.min, axes.horizontal.max, axes.vertical.min, axes.vertical.max);

            Graphics2D g = chart.image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            // The same image is reused by every render, so it is cleared first or old drawing
            // would show through.
            g.fillRect(0, 0, chart.width, chart.height);
            PaintContext context = new PaintContext();
            context.graphics = g;
            context.viewport = viewport;
            // Every series paints one pass before any series paints the next, so later passes lie
            // above earlier ones.
            for (int pass = 0; pass < passes; pass++)
            {
                context.pass = pass;
                for (Series s : series)
                    s.style.paint(context, pass);
            }
            g.dispose();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The data window of one axis: the set range where it is applied, else the data's extent. */
    public static class Range
    {
        protected boolean applied;
        protected double low;
        protected double high;
        /**
         * The window used until a fit changes it.
         */
        protected double min = 0;
        protected double max = 1;

        protected void fit(BoundsAccumulator bounds)
        {
            // A set range wins even when data is present; low and high are taken as given, without
            // an order check.
            if (applied)
            {
                min = low;
                max = high;
            }
            else if (bounds.isValid())
            {
                min = bounds.getMin();
                max = bounds.getMax();
            }
        }
    }

    public static class Axes
    {
        protected Range horizontal = new Range();
        protected Range vertical = new Range();

        /**
         * The setters only store the request; it takes effect at the next render.
         */
        public void setHorizontalRange(boolean applied, double low, double high)
        {
            horizontal.applied = applied;
            horizontal.low = low;
            horizontal.high = high;
        }

        public void setVerticalRange(boolean applied, double low, double high)
        {
            vertical.applied = applied;
            vertical.low = low;
            vertical.high = high;
        }

        /**
         * The getters report the window of the last render, or 0 to 1 before any.
         */
        public double getHorizontalMinimum()
        {
            return horizontal.min;
        }

        public double getHorizontalMaximum()
        {
            return horizontal.max;
        }

        public double getVerticalMinimum()
        {
            return vertical.min;
        }

        public double getVerticalMaximum()
        {
            return vertical.max;
        }
    }

    public static class Chart
    {
        protected ArrayList<Series> series = new ArrayList<Series>();
        protected BufferedImage image;
        protected int width;
        protected int height;

        public Chart(int width, int height)
        {
            // Clamped to 1 because BufferedImage rejects a zero or negative size; the image size
            // stays fixed for the chart's life.
            this.width = Math.max(1, width);
            this.height = Math.max(1, height);
            image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
        }

        /**
         * Returns the live list, so series added to it are drawn by the next render.
         */
        public ArrayList<Series> getSeries()
        {
            return series;
        }

        public BufferedImage getImage()
        {
            return image;
        }
    }
}
