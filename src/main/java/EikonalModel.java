/*
 * The constructor projects the project's X and Y points onto axes rotated by angle, through
 * surveyBounds, to find the grid's origin and node counts, and with full it fills a velocity grid
 * with surfaceVelocity. compute turns node indices back into map coordinates and builds travel
 * times down one column. It reads velocities, so it needs a model built with full. Times and
 * bottoms are allocated lazily on first request and then shared with every caller. getOutline
 * draws the grid's rectangle on a map canvas with the same rotation.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Path2D;

/** A 3-D eikonal travel-time model on a regular grid laid along the survey at an angle: cells
 * dx wide over the extent of the project's points, dz deep down to the model depth. */
public class EikonalModel
{
    protected double angle;
    protected double depth;
    protected double dz;
    protected double dx;
    protected boolean useModels;
    protected double surfaceVelocity;
    protected double originU;
    protected double originV;
    protected int nx;
    protected int ny;
    protected int nz;
    protected float[][][] velocities;
    protected double sourceVelocity;
    protected double spread;
    protected int shotMode;
    protected String name = "";

    /** angle in radians; full allocates the velocity grid (else only its size is worked out);
     * useModels asks for the project's volume and surface models; surfaceVelocity fills the grid. */
    public EikonalModel(double angle, double depth, double dz, double dx, boolean full, boolean useModels, double surfaceVelocity)
    {
        this.angle = angle;
        this.depth = depth;
        this.dz = dz;
        this.dx = dx;
        this.useModels = useModels;
        this.surfaceVelocity = surfaceVelocity;
        BoundsAccumulator[] b = surveyBounds(angle);
        // With no points carrying X and Y, the bounds stay invalid, and the grid starts at 0 with
        // one node along that axis.
        originU = b[0].isValid() ? b[0].getMin() : 0;
        originV = b[1].isValid() ? b[1].getMin() : 0;
        // An extent of 0..1000 with dx 50 gives ceil(20) + 1 = 21 nodes; 0..1010 gives ceil(20.2)
        // + 1 = 22, so the last node reaches or passes the maximum.
        nx = b[0].isValid() ? (int) Math.ceil((b[0].getMax() - b[0].getMin()) / dx) + 1 : 1;
        ny = b[1].isValid() ? (int) Math.ceil((b[1].getMax() - b[1].getMin()) / dx) + 1 : 1;
        // depth 500 and dz 20 give 26 nodes, counting the surface node at depth 0.
        nz = (int) Math.ceil(depth / dz) + 1;
        if (full)
        {
            // nx × ny × nz floats of 4 bytes each; 21 × 21 × 26 is 11,466 floats.
            velocities = new float[nx][ny][nz];
            for (float[][] plane : velocities)
                for (float[] column : plane)
                    java.util.Arrays.fill(column, (float) surfaceVelocity);
        }
    }

    /** The map position of the node compute() worked on last. */
    public double gridX, gridY;
    protected float[][][] times;
    protected float[][] bottoms;

    public int getRows()
    {
        return nx;
    }

    public int getCols()
    {
        return ny;
    }

    /** The nodes down each column; the first lies at depth getOffset(), the others getStep() apart. */
    public int getSamples()
    {
        return nz;
    }

    public double getStep()
    {
        return dz;
    }

    public double getOffset()
    {
        return 0;
    }

    /** The velocities of the nodes, by row, column and depth. */
    public float[][][] getAmplitudes()
    {
        return velocities;
    }

    /** The one-way vertical travel times (ms) of the nodes from the surface, as compute() works them out. */
    public float[][][] getPhases()
    {
        // The first call allocates zeros, and later calls return that same array, which compute
        // writes into.
        if (times == null)
            times = new float[nx][ny][nz];
        return times;
    }

    /** The depth of the deepest node of each column. */
    public float[][] getThresholds()
    {
        if (bottoms == null)
        {
            bottoms = new float[nx][ny];
            for (float[] row : bottoms)
                java.util.Arrays.fill(row, (float) ((nz - 1) * dz));
        }
        return bottoms;
    }

    /** Puts the map position of column (i, j) in gridX and gridY and works out its travel times
     * from node k down. */
    public void compute(int i, int j, int k)
    {
        double u = originU + i * dx, v = originV + j * dx;
        // Rotating by +angle undoes surveyBounds' projection and gives back map x and y.
        gridX = u * Math.cos(angle) - v * Math.sin(angle);
        gridY = u * Math.sin(angle) + v * Math.cos(angle);
        // Writes into the shared times array, so callers holding getPhases() see the new values.
        float[] t = getPhases()[i][j];
        for (int m = k + 1; m < nz; m++)
            t[m] = t[m - 1] + (float) (1000 * dz / velocities[i][j][m - 1]);
    }

    /** The extent of the project's points along (u) and across (v) the direction angle. */
    public static BoundsAccumulator[] surveyBounds(double angle)
    {
        BoundsAccumulator u = new BoundsAccumulator();
        BoundsAccumulator v = new BoundsAccumulator();
        double cos = Math.cos(angle), sin = Math.sin(angle);
        try
        {
            for (DataTable2 t : new DataTable2[] {AppContext3.getInstance().getPrimaryTable(), AppContext3.getInstance().getSecondaryTable()})
            {
                // A missing table, or one without X or Y, adds nothing.
                if (t == null || !t.hasColumn(ChartData.X) || !t.hasColumn(ChartData.Y))
                    continue;
                int cx = t.columnIndex(ChartData.X), cy = t.columnIndex(ChartData.Y);
                for (int row = 0; row < t.getRowCount(); row++)
                {
                    double x = t.getDouble(row, cx), y = t.getDouble(row, cy);
                    // u runs along the direction angle and v across it, the inverse of compute's
                    // rotation.
                    u.add(x * cos + y * sin);
                    v.add(-x * sin + y * cos);
                }
            }
        }
        catch (Exception e)
        {
            // On failure the bounds gathered so far are still returned.
            ErrorLog.log(e);
        }
        return new BoundsAccumulator[] {u, v};
    }

    public int getNx()
    {
        return nx;
    }

    public int getNy()
    {
        return ny;
    }

    public int getNz()
    {
        return nz;
    }

    /** Sources along the survey line: their velocity and the spread of the receivers. */
    public void setLinearSource(double velocity, double spread)
    {
        sourceVelocity = velocity;
        this.spread = spread;
    }

    public void setShotMode(int mode)
    {
        shotMode = mode;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** The links between the project's sources and receivers (its trace table) that the model's rays follow. */
    public DataTable2 getLinkTable() throws Exception
    {
        return AppContext3.getInstance().getDataStore().getTable();
    }

    /** The model's rectangle as a map layer. */
    public Drawable getOutline()
    {
        final double cos = Math.cos(angle), sin = Math.sin(angle);
        final double[][] corners = new double[4][];
        // Corners in order: the origin, the far end along u, the far corner, and the far end
        // across v, which makes a closed rectangle.
        double[] us = {originU, originU + (nx - 1) * dx, originU + (nx - 1) * dx, originU};
        double[] vs = {originV, originV, originV + (ny - 1) * dx, originV + (ny - 1) * dx};
        for (int i = 0; i < 4; i++)
            corners[i] = new double[] {us[i] * cos - vs[i] * sin, us[i] * sin + vs[i] * cos};
        return new Drawable()
        {
            public void paint(PaintContext context, int pass)
            {
                // Draws only when the context's pass is 1, the default priority's pass.
                if (context.pass != 1)
                    return;
                Viewport v = context.viewport;
                Path2D.Double path = new Path2D.Double();
                for (int i = 0; i < 4; i++)
                {
                    // Map coordinates become screen coordinates through the viewport's scale and
                    // offset on each axis.
                    double x = v.getScaleX() * corners[i][0] + v.getOffsetX();
                    double y = v.getScaleY() * corners[i][1] + v.getOffsetY();
                    if (i == 0)
                        path.moveTo(x, y);
                    else
                        path.lineTo(x, y);
                }
                path.closePath();
                context.graphics.setColor(Color.RED);
                context.graphics.setStroke(new BasicStroke(2f));
                context.graphics.draw(path);
            }

            public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
            {
                // The corners widen the plot bounds so the whole outline stays in view.
                for (double[] c : corners)
                {
                    xs.add(c[0]);
                    ys.add(c[1]);
                }
            }

            public void addBounds(BoundsAccumulator values, int pass)
            {
            }
        };
    }
}
