/** One grid line at constant p, from q = fromQ to q = toQ, with its map end points. */
public class GridSegmentY
{
    /**
     * Grid index held fixed along this line; the map end points are doubles.
     */
    public int p;
    public int fromQ;
    public int toQ;
    public double x1;
    public double y1;
    public double x2;
    public double y2;
}
