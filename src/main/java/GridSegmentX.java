/** One grid line at constant q, from p = fromP to p = toP, with its map end points. */
public class GridSegmentX
{
    /**
     * Grid index held fixed along this line; the map end points are doubles.
     */
    public int q;
    public int fromP;
    public int toP;
    public double x1;
    public double y1;
    public double x2;
    public double y2;
}
