/** The survey grid: cells of width by height, turned by angle (radians) about the origin at
 * (x, y). It turns grid cells (p, q) into map coordinates and back. */
public class Camera
{
    protected double x;
    protected double y;
    protected double angle;
    protected double width = 25;
    protected double height = 25;

    /**
     * Outputs of project and toGrid: each call overwrites them, so read them right after the call.
     */
    public double projX;
    public double projY;
    public int gridP;
    public int gridQ;

    /**
     * Scales the cell offsets (p, q) by width and height, turns them by angle and adds the origin.
     * With angle 0 and size 25, cell (2, 1) lands at (x + 50, y + 25).
     */
    public double toX(double p, double q)
    {
        return x + p * width * Math.cos(angle) - q * height * Math.sin(angle);
    }

    public double toY(double p, double q)
    {
        return y + p * width * Math.sin(angle) + q * height * Math.cos(angle);
    }

    /** Sets projX and projY to the map position of cell (i, j). */
    public void project(int i, int j)
    {
        projX = toX(i, j);
        projY = toY(i, j);
    }

    /** Sets gridP and gridQ to the cell that holds the map position. */
    public void toGrid(double x, double y)
    {
        // Undoes toX and toY: the offset from the origin is turned back by angle, divided by the
        // cell size and rounded to the nearest cell. A point at x + 60 with angle 0 and width 25
        // gives 60 / 25 = 2.4, so gridP is 2.
        double dx = x - this.x;
        double dy = y - this.y;
        gridP = (int) Math.round((dx * Math.cos(angle) + dy * Math.sin(angle)) / width);
        gridQ = (int) Math.round((dy * Math.cos(angle) - dx * Math.sin(angle)) / height);
    }

    public double getWidth()
    {
        return width;
    }

    public double getHeight()
    {
        return height;
    }

    public void setDimensions(double width, double height)
    {
        this.width = width;
        this.height = height;
    }

    public double getAngle()
    {
        return angle;
    }

    public void setAngle(double angle)
    {
        this.angle = angle;
    }

    public double getXPosition()
    {
        return x;
    }

    public double getYPosition()
    {
        return y;
    }

    public void setPosition(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
}
