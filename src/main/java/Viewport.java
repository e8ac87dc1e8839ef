/*
 * Maps data to pixels as pixel = scale * value + offset on each axis: setRange stores the
 * requested window, setSize the pixel size, and every setter calls update to recompute the shown
 * window, scales and offsets, so getters reflect the last call. The shown window can differ from
 * the requested one, as a Basemap layer widens it to keep one scale on both axes. Only Inverted
 * lets y grow downward on screen; toWorldX and toWorldY undo the same mapping.
 */
import java.awt.Graphics2D;

/** The mapping between data values and the pixels of a plot area (pixel = scale * value +
 * offset), with the data window it shows and the size of the area in pixels. */
public class Viewport
{
    public static boolean checkFlag;
    public static boolean debugMode;

    protected double minX = 0;
    protected double maxX = 1;
    protected double minY = 0;
    protected double maxY = 1;
    protected double[] requested = {0, 1, 0, 1};
    protected int width = 1;
    protected int height = 1;
    protected LayerType layerType = LayerType.Normal;

    protected double scaleX = 1;
    protected double offsetX = 0;
    protected double scaleY = -1;
    protected double offsetY = 1;

    /** Shows the given data window; a map widens one side so that x and y keep one scale. */
    public void setRange(double minX, double maxX, double minY, double maxY)
    {
        // The negated test also catches NaN; a flat or reversed range becomes one unit wide: 3 to
        // 3 becomes 2.5 to 3.5.
        if (!(maxX > minX))
        {
            minX -= 0.5;
            maxX = minX + 1;
        }
        if (!(maxY > minY))
        {
            minY -= 0.5;
            maxY = minY + 1;
        }
        requested = new double[] {minX, maxX, minY, maxY};
        update();
    }

    public void setSize(int width, int height)
    {
        // At least 1 pixel, so scales never become 0.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        update();
    }

    public void setLayerType(LayerType type)
    {
        layerType = type == null ? LayerType.Normal : type;
        update();
    }

    public LayerType getLayerType()
    {
        return layerType;
    }

    protected void update()
    {
        // Starts from the requested window each time, so Basemap widening doesn't pile up over
        // repeated calls.
        minX = requested[0];
        maxX = requested[1];
        minY = requested[2];
        maxY = requested[3];
        if (layerType == LayerType.Basemap)
        {
            // Takes the smaller pixels-per-unit so the whole window fits: 800 by 400 pixels over
            // 100 by 100 units gives scale 4, and x is widened to 200 units around its centre.
            double scale = Math.min(width / (maxX - minX), height / (maxY - minY));
            double centreX = (minX + maxX) / 2;
            double centreY = (minY + maxY) / 2;
            minX = centreX - width / scale / 2;
            maxX = centreX + width / scale / 2;
            minY = centreY - height / scale / 2;
            maxY = centreY + height / scale / 2;
        }
        scaleX = width / (maxX - minX);
        offsetX = -minX * scaleX;
        if (layerType == LayerType.Inverted)
        {
            scaleY = height / (maxY - minY);
            // Inverted: minY maps to pixel 0 and maxY to height.
            offsetY = -minY * scaleY;
        }
        else
        {
            scaleY = -height / (maxY - minY);
            // y grows upward: minY maps to pixel height and maxY to 0.
            offsetY = height - minY * scaleY;
        }
    }

    public double getScaleX()
    {
        return scaleX;
    }

    public double getOffsetX()
    {
        return offsetX;
    }

    public double getScaleY()
    {
        return scaleY;
    }

    public double getOffsetY()
    {
        return offsetY;
    }

    public double toWorldX(int pixel)
    {
        return (pixel - offsetX) / scaleX;
    }

    public double toWorldY(int pixel)
    {
        return (pixel - offsetY) / scaleY;
    }

    public double minX()
    {
        return minX;
    }

    public double maxX()
    {
        return maxX;
    }

    public double minY()
    {
        return minY;
    }

    public double maxY()
    {
        return maxY;
    }

    public double rangeX()
    {
        return maxX - minX;
    }

    public double rangeY()
    {
        return maxY - minY;
    }

    public int width()
    {
        return width;
    }

    public int height()
    {
        return height;
    }

    /** Draws the outline of a rectangle given in data values. */
    public void drawRect(Graphics2D g, double minX, double minY, double maxX, double maxY)
    {
        int x1 = (int) (scaleX * minX + offsetX);
        int x2 = (int) (scaleX * maxX + offsetX);
        int y1 = (int) (scaleY * minY + offsetY);
        int y2 = (int) (scaleY * maxY + offsetY);
        // Min and abs keep width and height positive when y is flipped and maxY maps above minY.
        g.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // MarkerRenderer calls these around its painting; the mapping keeps no graphics state to save.
    public void save()
    {
    }

    public void resetTransform()
    {
    }

    public void begin()
    {
    }

    public void end()
    {
    }

    public void setup()
    {
    }

    public void finish()
    {
    }
}
