/** Kriging with a linear variogram, its slope fitted through the origin to the experimental variogram. */
public class LinearSurface extends KrigingSurface
{
    protected double slope = 1.0;

    @Override
    public double variogram(double h)
    {
        return nugget + slope * h;
    }

    @Override
    protected void fit(double[] lags, double[] gammas, int[] counts)
    {
        // Weighted least squares through the origin: slope = Σ n·h·γ / Σ n·h². Lags {1, 2}, gammas
        // {2, 4} and counts {1, 1} give 10 / 5 = 2.
        double hg = 0, hh = 0;
        for (int i = 0; i < lags.length; i++)
        {
            hg += counts[i] * lags[i] * gammas[i];
            hh += counts[i] * lags[i] * lags[i];
        }
        nugget = 0.0;
        // When either sum is not positive the previous slope stays; the nugget is zeroed either
        // way.
        if (hg > 0 && hh > 0)
            slope = hg / hh;
    }
}
