/** The geometry of a down-sampled grid: origin, cell size and cell counts. */
public class SubGridSpec
{
    public double originX;
    public double originY;
    public double cellWidth;
    public double cellHeight;
    public int columns;
    public int rows;

    public SubGridSpec(double originX, double originY, double cellWidth, double cellHeight, int columns, int rows)
    {
        this.originX = originX;
        this.originY = originY;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.columns = columns;
        this.rows = rows;
    }
}
