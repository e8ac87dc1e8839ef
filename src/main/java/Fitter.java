/** Fits a smooth surface on a regular grid to weighted scattered values: each pass moves the
 * grid nodes around every point towards its value and, when smoothing, each inner node towards
 * the mean of its four neighbours. */
public class Fitter
{
    /**
     * When set, fit halves its step after any pass whose misfit grew.
     */
    public boolean adaptive;

    /**
     * These hold the arrays passed to setPoints, not copies; the loops run over values.length and
     * index xs and ys with it.
     */
    protected double[] xs = new double[0];
    protected double[] ys = new double[0];
    protected double[] values = new double[0];
    /**
     * The origin is the lowest x and y of the points; nodes lie at origin plus a whole multiple of
     * cellSize.
     */
    protected double originX;
    protected double originY;
    protected double cellSize = 1;
    protected int columns;
    protected int rows;
    /**
     * Indexed [row][column]; it stays empty until a fit runs, which evaluate tests through columns
     * and rows.
     */
    protected double[][] grid = new double[0][0];

    /** The points to fit: their positions and the value at each. */
    public void setPoints(double[] x, double[] y, double[] w)
    {
        xs = x;
        ys = y;
        values = w;
    }

    /** Lays a grid of that cell size over the points and runs the passes. With adaptive set,
     * a pass that leaves a larger misfit than the one before halves the step. */
    public void fit(int iterations, double cellSize, boolean smooth)
    {
        // With no points the grid and its size are left as they were.
        if (values.length == 0)
            return;
        this.cellSize = cellSize;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double mean = 0;
        for (int i = 0; i < values.length; i++)
        {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
            // Each value is divided before it is added, which builds the mean directly; the grid
            // starts flat at this mean.
            mean += values[i] / values.length;
        }
        originX = minX;
        originY = minY;
        // The extra two nodes keep at least a 2 by 2 grid; for example, a range of 10 with cells
        // of 3 gives ceil(3.33) + 2 = 6 columns, spanning 0 to 15.
        columns = (int) Math.ceil((maxX - minX) / cellSize) + 2;
        rows = (int) Math.ceil((maxY - minY) / cellSize) + 2;
        grid = new double[rows][columns];
        for (double[] row : grid)
            java.util.Arrays.fill(row, mean);
        double step = 1.0;
        double lastMisfit = Double.MAX_VALUE;
        for (int pass = 0; pass < iterations; pass++)
        {
            double[][] change = new double[rows][columns];
            double[][] weight = new double[rows][columns];
            double misfit = 0;
            for (int i = 0; i < values.length; i++)
            {
                double residual = values[i] - interpolate(xs[i], ys[i]);
                misfit += residual * residual;
                double fx = (xs[i] - originX) / cellSize;
                double fy = (ys[i] - originY) / cellSize;
                // Clamping to columns - 2 lets a point on the far edge use the last cell, with u
                // reaching 1 instead of indexing past the grid.
                int c = Math.min((int) fx, columns - 2);
                int r = Math.min((int) fy, rows - 2);
                double u = fx - c, v = fy - r;
                // The four bilinear weights of the cell's corners sum to 1; a point exactly on
                // node (r, c) gives weights 1, 0, 0, 0.
                double[] w = {(1 - u) * (1 - v), u * (1 - v), (1 - u) * v, u * v};
                int[][] nodes = {{r, c}, {r, c + 1}, {r + 1, c}, {r + 1, c + 1}};
                for (int k = 0; k < 4; k++)
                {
                    // Each corner gathers its share of the residual, and its weight gathers the
                    // squared shares for normalising below.
                    change[nodes[k][0]][nodes[k][1]] += w[k] * residual;
                    weight[nodes[k][0]][nodes[k][1]] += w[k] * w[k];
                }
            }
            // lastMisfit starts at Double.MAX_VALUE, so the first pass never halves the step.
            if (adaptive && misfit > lastMisfit)
                step *= 0.5;
            lastMisfit = misfit;
            for (int r = 0; r < rows; r++)
                for (int c = 0; c < columns; c++)
                    if (weight[r][c] > 0)
                        grid[r][c] += step * change[r][c] / Math.max(weight[r][c], 1.0);
            if (smooth)
            {
                double[][] next = new double[rows][columns];
                for (int r = 0; r < rows; r++)
                    for (int c = 0; c < columns; c++)
                    {
                        next[r][c] = grid[r][c];
                        // Only inner nodes that no point touched in this pass are smoothed, and
                        // neighbours are read from the unsmoothed grid, so the order of visits
                        // does not matter.
                        if (r > 0 && c > 0 && r < rows - 1 && c < columns - 1 && weight[r][c] == 0)
                            next[r][c] = (grid[r - 1][c] + grid[r + 1][c] + grid[r][c - 1] + grid[r][c + 1]) / 4;
                    }
                grid = next;
            }
        }
    }

    protected double interpolate(double x, double y)
    {
        // Positions outside the grid are clamped to its edge, so the surface is held flat beyond
        // the points.
        double fx = Math.max(0, Math.min(columns - 1.0, (x - originX) / cellSize));
        double fy = Math.max(0, Math.min(rows - 1.0, (y - originY) / cellSize));
        // The same clamping as in fit lets fx = columns - 1 resolve to the last cell with u = 1;
        // this needs at least two columns and two rows.
        int c = Math.min((int) fx, columns - 2);
        int r = Math.min((int) fy, rows - 2);
        double u = fx - c, v = fy - r;
        return (1 - u) * (1 - v) * grid[r][c] + u * (1 - v) * grid[r][c + 1]
            + (1 - u) * v * grid[r + 1][c] + u * v * grid[r + 1][c + 1];
    }

    /** The fitted surface at (x, y), bilinear between the grid nodes; 0 before a fit. */
    public float evaluate(double x, double y)
    {
        // Before any fit both counts are 0, and this guard keeps interpolate from indexing an
        // empty grid.
        if (columns < 2 || rows < 2)
            return 0;
        return (float) interpolate(x, y);
    }
}
