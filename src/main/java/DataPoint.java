/*
 * Builds profiles of the project's point tables along a line. setValues stores the line and band,
 * then addCurve projects each row's X and Y onto the line and collects (distance along, value)
 * pairs, sorted by distance, one array per numeric column. The curves list is the shared state.
 * paint draws each curve as a polyline in plot coordinates, and extendBounds widens the plot's
 * ranges to fit them. getLine returns a separate map layer that draws the same endpoints as a
 * thick segment. Until setValues runs, curves is empty and nothing is drawn.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;

/** A profile across the project's point tables along a line drawn on a map: for every point
 * near the line (or every point, when all is set) its distance along the line and the values
 * of the profiled columns. As a Drawable it paints those curves in its colour; getLine() is
 * the line itself for the map. */
public class DataPoint implements Drawable
{
    /** The layer order of a profile in its plot, and of its line on a map. */
    public static int DEFAULT_LAYER = 10;
    public static int style = 1000;

    public int index;
    public Color color = Color.BLACK;
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    /**
     * When true every row of a table joins the curve; when false only rows within length of the
     * line and between its two ends do.
     */
    public boolean all = true;
    /**
     * Half-width of the band around the line, in the tables' X and Y units, read only when all is
     * false.
     */
    public double length = 100;

    /** Each curve: the distances along the line and the values there, by distance. */
    protected ArrayList<double[][]> curves = new ArrayList<double[][]>();

    /** Takes the line, the choice of points and the half-width of the band around the line,
     * and profiles every numeric column of both point tables but the coordinates. */
    public void setValues(double x0, double y0, double x1, double y1, boolean all, double length)
    {
        try
        {
            setLine(x0, y0, x1, y1, all, length);
            // Clearing first makes a second call replace the curves rather than append to them.
            curves.clear();
            for (DataTable2 t : new DataTable2[] {AppContext3.getInstance().getPrimaryTable(), AppContext3.getInstance().getSecondaryTable()})
            {
                // A null table, such as an absent secondary table, is skipped without error.
                if (t == null)
                    continue;
                for (String column : t.getColumnNames())
                {
                    ColumnType type = t.getColumnTypeAt(t.columnIndex(column));
                    // X and Y are left out because each row is projected from them; text and
                    // boolean columns are skipped since addCurve reads every value with getDouble.
                    if (!column.equals(ChartData.X) && !column.equals(ChartData.Y) && type != ColumnType.Text && type != ColumnType.Bool)
                        addCurve(t, column);
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected void setLine(double x0, double y0, double x1, double y1, boolean all, double length)
    {
        startX = x0;
        startY = y0;
        endX = x1;
        endY = y1;
        this.all = all;
        this.length = length;
    }

    /** Adds the curve of the column of the table: the distance of each chosen row along the
     * line and its value; missing values are left out. */
    protected void addCurve(DataTable2 t, String column) throws Exception
    {
        if (!t.hasColumn(column) || !t.hasColumn(ChartData.X) || !t.hasColumn(ChartData.Y))
            return;
        int cx = t.columnIndex(ChartData.X);
        int cy = t.columnIndex(ChartData.Y);
        int cv = t.columnIndex(column);
        double dx = endX - startX;
        double dy = endY - startY;
        // A line whose ends coincide has length 0 and no direction, so no curve is added for any
        // column.
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len <= 0)
            return;
        ArrayList<double[]> points = new ArrayList<double[]>();
        for (int row = 0; row < t.getRowCount(); row++)
        {
            double px = t.getDouble(row, cx) - startX;
            double py = t.getDouble(row, cy) - startY;
            // along is the dot product with the unit direction and across the magnitude of the
            // cross product, the perpendicular distance. Example: line (0,0) to (10,0) and a row
            // at (4,3) give along 4 and across 3, so the row is kept with length 5 and dropped
            // with length 2.
            double along = (px * dx + py * dy) / len;
            double across = Math.abs(px * dy - py * dx) / len;
            double v = t.getDouble(row, cv);
            // Missing values are found by exact equality with ChartData.MISSING, so such rows
            // never reach the band test.
            if (v == ChartData.MISSING)
                continue;
            if (all || (across <= length && along >= 0 && along <= len))
                points.add(new double[] {along, v});
        }
        // Sorting by distance makes the polyline in paint run along the line instead of in table
        // row order.
        points.sort((a, b) -> Double.compare(a[0], b[0]));
        curves.add(points.toArray(new double[0][]));
    }

    @Override
    public void paint(PaintContext context, int pass)
    {
        // Only pass 1 draws, so other passes leave the canvas untouched.
        if (context.pass != 1)
            return;
        Graphics2D g = context.graphics;
        Viewport v = context.viewport;
        g.setColor(color);
        g.setStroke(new BasicStroke(2f));
        for (double[][] curve : curves)
        {
            Path2D.Double path = new Path2D.Double();
            for (int i = 0; i < curve.length; i++)
            {
                // Distance along the line becomes screen x and the column value screen y, through
                // the viewport's scale and offset.
                double x = v.getScaleX() * curve[i][0] + v.getOffsetX();
                double y = v.getScaleY() * curve[i][1] + v.getOffsetY();
                if (i == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
            }
            g.draw(path);
        }
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        // Every point of every curve goes into the accumulators, so the plot's ranges cover all
        // profiled columns together.
        for (double[][] curve : curves)
            for (double[] p : curve)
            {
                xs.add(p[0]);
                ys.add(p[1]);
            }
    }

    @Override
    public void addBounds(BoundsAccumulator values, int pass)
    {
    }

    /** The line of this profile as a map layer, in its colour. */
    public Drawable getLine()
    {
        return new Drawable()
        {
            public void paint(PaintContext context, int pass)
            {
                // A zero-length line is not drawn; the endpoints pass through the same scale and
                // offset as the data and are truncated to whole pixels.
                if (context.pass != 1 || (startX == endX && startY == endY))
                    return;
                Viewport v = context.viewport;
                context.graphics.setColor(color);
                context.graphics.setStroke(new BasicStroke(3f));
                context.graphics.drawLine((int) (v.getScaleX() * startX + v.getOffsetX()), (int) (v.getScaleY() * startY + v.getOffsetY()),
                    (int) (v.getScaleX() * endX + v.getOffsetX()), (int) (v.getScaleY() * endY + v.getOffsetY()));
            }

            public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
            {
            }

            public void addBounds(BoundsAccumulator values, int pass)
            {
            }
        };
    }
}
