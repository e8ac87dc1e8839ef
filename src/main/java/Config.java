/** A grid of values loaded from one column of the project's grid: rows by columns, with the map position of each
 * node; as a map layer, while visible, it paints each node's cell in the colour of its value. */
public class Config implements Drawable
{
    public static int DOLOG;
    public static int checkFlag;
    public static int loopMode;

    public boolean visible;

    /**
     * Indexed [row][column]. Every row has the length given to the constructor, and getValues
     * returns this array itself, so writes to it change what is painted.
     */
    protected float[][] values;
    protected double originX;
    protected double originY;
    protected double cellWidth;
    protected double cellHeight;

    public Config(int rows, int columns, double originX, double originY, double cellWidth, double cellHeight)
    {
        this.values = new float[rows][columns];
        this.originX = originX;
        this.originY = originY;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public float[][] getValues()
    {
        return values;
    }

    public int getRowCount()
    {
        return values.length;
    }

    public int getColumnCount()
    {
        return values.length > 0 ? values[0].length : 0;
    }

    /**
     * Node positions are linear in the indexes: X depends only on the column and Y only on the
     * row, so column 2 with originX 100 and cellWidth 25 lies at 150.
     */
    public double getXAt(int row, int column)
    {
        return originX + column * cellWidth;
    }

    public double getYAt(int row, int column)
    {
        return originY + row * cellHeight;
    }

    @Override
    public int getPriority(int pass)
    {
        return 0;
    }

    @Override
    public void paint(PaintContext context, int pass)
    {
        if (!visible || context.pass != 0)
            return;
        Viewport view = context.viewport;
        // Cell size in pixels is the scaled size, truncated, plus one: cellWidth 25 at scale 0.1
        // gives 1 + 2 = 3 pixels, and a cell is never less than one pixel.
        int width = 1 + (int) Math.abs(cellWidth * view.getScaleX());
        int height = 1 + (int) Math.abs(cellHeight * view.getScaleY());
        for (int row = 0; row < getRowCount(); row++)
        {
            for (int column = 0; column < getColumnCount(); column++)
            {
                int x = (int) (view.getScaleX() * getXAt(row, column) + view.getOffsetX());
                int y = (int) (view.getScaleY() * getYAt(row, column) + view.getOffsetY());
                context.graphics.setColor(context.colorScale.getColor(values[row][column]));
                // The rectangle is centred on the node's screen position.
                context.graphics.fillRect(x - width / 2, y - height / 2, width, height);
            }
        }
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        if (!visible || getColumnCount() == 0)
            return;
        // Positions are linear, so the first and last node of a row or column are the extremes,
        // and two points per axis cover the grid even with negative cell sizes.
        xs.add(getXAt(0, 0));
        xs.add(getXAt(0, getColumnCount() - 1));
        ys.add(getYAt(0, 0));
        ys.add(getYAt(getRowCount() - 1, 0));
    }

    @Override
    public void addBounds(BoundsAccumulator range, int pass)
    {
        if (!visible)
            return;
        // Feeds every value rather than positions, so the range spans the grid's data values,
        // zeros included.
        for (float[] row : values)
            for (float value : row)
                range.add(value);
    }
}
