/** Kriging with an exponential variogram, its range and sill fitted to the experimental variogram. */
public class ExponentialSurface extends KrigingSurface
{
    public boolean disableDebugLayers;

    /**
     * Rises from nugget at h = 0 towards sill. At h equal to range it has covered 1 - e^-3, about
     * 95 percent of the way.
     */
    @Override
    public double variogram(double h)
    {
        return nugget + (sill - nugget) * (1.0 - Math.exp(-3.0 * h / range));
    }

    /** Tries each lag as the range, with the least-squares sill for it, and keeps the closest fit. */
    @Override
    protected void fit(double[] lags, double[] gammas, int[] counts)
    {
        // Each lag with data is tried as the range. For that range, the sill minimizing the
        // count-weighted squared error is gf / ff, with the nugget held at zero. Only a positive
        // sill with a lower error replaces the kept fit, so if no lag qualifies, the fields keep
        // their previous values.
        double bestError = Double.MAX_VALUE;
        for (int k = 0; k < lags.length; k++)
        {
            // Lags with no pairs, or with a non-positive distance, cannot serve as range; a zero
            // lag would divide by zero.
            if (counts[k] < 1 || lags[k] <= 0)
                continue;
            double gf = 0, ff = 0;
            for (int i = 0; i < lags.length; i++)
            {
                double f = 1.0 - Math.exp(-3.0 * lags[i] / lags[k]);
                gf += counts[i] * gammas[i] * f;
                ff += counts[i] * f * f;
            }
            if (ff <= 0)
                continue;
            double s = gf / ff;
            double error = 0;
            for (int i = 0; i < lags.length; i++)
            {
                double d = gammas[i] - s * (1.0 - Math.exp(-3.0 * lags[i] / lags[k]));
                error += counts[i] * d * d;
            }
            if (error < bestError && s > 0)
            {
                bestError = error;
                nugget = 0.0;
                range = lags[k];
                sill = s;
            }
        }
    }
}
