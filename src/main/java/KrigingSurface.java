/**
 * Ordinary kriging of the sample values onto a grid: a variogram model (the subclass's) is fitted to the
 * experimental variogram of the samples, then every grid node is estimated from all samples.
 */
public abstract class KrigingSurface extends InterpolatedSurface
{
    /**
     * Parameters for the subclass's variogram model; setVariogram overwrites all three together.
     */
    protected double nugget = 0.0;
    protected double range = 1.0;
    protected double sill = 1.0;

    /** The solution of the kriging system for the sample values: one weight per sample, then the Lagrange term. */
    protected double[] coefficients;

    /** The model's semivariance at distance h. */
    public abstract double variogram(double h);

    /** Fits the model to the experimental variogram: mean distance and semivariance per lag, with pair counts. */
    protected abstract void fit(double[] lags, double[] gammas, int[] counts);

    public void setVariogram(double nugget, double range, double sill)
    {
        this.nugget = nugget;
        this.range = range;
        this.sill = sill;
    }

    /** Fits the variogram with lags of lagDistance, solves the kriging system and fills a grid of about gridSize
     * cells. */
    public void computeSurface(int gridSize, double lagDistance)
    {
        computeSurface(gridSize, lagDistance, true);
    }

    public void computeSurface(int gridSize, double lagDistance, boolean fitVariogram)
    {
        try
        {
            // Cleared first so a skipped or failed run leaves no weights from the previous
            // samples.
            coefficients = null;
            // Fewer than two samples: no variogram, no system and no grid.
            if (xs == null || xs.length < 2)
                return;
            // Passing false keeps the current parameters, for example those given to setVariogram.
            if (fitVariogram)
                fitExperimental(lagDistance);
            solve();
            double minX = xs[0], maxX = xs[0], minY = ys[0], maxY = ys[0];
            for (int i = 1; i < xs.length; i++)
            {
                minX = Math.min(minX, xs[i]);
                maxX = Math.max(maxX, xs[i]);
                minY = Math.min(minY, ys[i]);
                maxY = Math.max(maxY, ys[i]);
            }
            // The step is the longer extent divided by the square root of gridSize. Example: a
            // 1000 by 500 spread with gridSize 100 gives step 100, about 10 by 5 cells. Samples
            // that all coincide give step 0, and 1.0 is used instead.
            double step = Math.max(maxX - minX, maxY - minY) / Math.sqrt(Math.max(1, gridSize));
            buildGrid(minX, minY, maxX, maxY, step > 0 ? step : 1.0);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Half the mean squared value difference of the sample pairs, binned by distance in steps of lagDistance. */
    protected void fitExperimental(double lagDistance)
    {
        double maxDistance = 0;
        for (int i = 0; i < xs.length; i++)
            for (int j = i + 1; j < xs.length; j++)
                maxDistance = Math.max(maxDistance, Math.hypot(xs[i] - xs[j], ys[i] - ys[j]));
        // Enough bins for the farthest pair. Example: a maximum distance of 25 with lag 10 gives 3
        // bins, and a pair exactly 25 apart lands in bin 2, the last.
        int binCount = 1 + (int) (maxDistance / lagDistance);
        double[] lags = new double[binCount];
        double[] gammas = new double[binCount];
        int[] counts = new int[binCount];
        for (int i = 0; i < xs.length; i++)
        {
            for (int j = i + 1; j < xs.length; j++)
            {
                double h = Math.hypot(xs[i] - xs[j], ys[i] - ys[j]);
                double dv = values[i] - values[j];
                int bin = (int) (h / lagDistance);
                // Distances are summed here and turned into a mean per bin below.
                lags[bin] += h;
                // Half the squared difference, e.g. values 3 and 7 add 8 to their bin.
                gammas[bin] += 0.5 * dv * dv;
                counts[bin]++;
            }
        }
        for (int bin = 0; bin < binCount; bin++)
        {
            // Empty bins keep lag and gamma 0 with count 0, so fit can tell them apart by their
            // counts.
            if (counts[bin] > 0)
            {
                lags[bin] /= counts[bin];
                gammas[bin] /= counts[bin];
            }
        }
        fit(lags, gammas, counts);
    }

    /** Solves [G 1; 1 0] c = [values; 0], G the variogram between the samples, by Gaussian elimination. */
    protected void solve()
    {
        int n = xs.length;
        // The augmented matrix has n + 1 rows and n + 2 columns: the last column is the right-hand
        // side, and row n holds the constraint that the sample weights sum to zero.
        double[][] a = new double[n + 1][n + 2];
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < n; j++)
                a[i][j] = i == j ? 0.0 : variogram(Math.hypot(xs[i] - xs[j], ys[i] - ys[j]));
            a[i][n] = 1.0;
            a[n][i] = 1.0;
            a[i][n + 1] = values[i];
        }
        for (int col = 0; col <= n; col++)
        {
            // Partial pivoting moves the largest entry of the column onto the diagonal. Every
            // diagonal entry starts at 0, so without it the first division would be by zero.
            int pivot = col;
            for (int row = col + 1; row <= n; row++)
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col]))
                    pivot = row;
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            // Rows above the pivot are eliminated as well as those below, so the matrix ends
            // diagonal and each unknown is its right-hand side divided by its diagonal entry.
            for (int row = 0; row <= n; row++)
            {
                if (row == col || a[row][col] == 0.0)
                    continue;
                double factor = a[row][col] / a[col][col];
                // The loop starts at col, since earlier columns are already zero in both rows.
                for (int k = col; k <= n + 1; k++)
                    a[row][k] -= factor * a[col][k];
            }
        }
        coefficients = new double[n + 1];
        for (int i = 0; i <= n; i++)
            coefficients[i] = a[i][n + 1] / a[i][i];
    }

    /** The kriged estimate at (x, y): the weighted variograms to every sample plus the Lagrange term. */
    @Override
    public double interpolate(double x, double y)
    {
        int n = xs.length;
        // Starts from the Lagrange term at index n. At a sample point this sum reproduces row i of
        // the system, so the estimate returns that sample's value unless two samples coincide.
        double estimate = coefficients[n];
        for (int i = 0; i < n; i++)
        {
            double h = Math.hypot(x - xs[i], y - ys[i]);
            estimate += coefficients[i] * (h == 0.0 ? 0.0 : variogram(h));
        }
        return estimate;
    }
}
