/** Kriging with a spherical variogram, its nugget, range and sill set by setVariogram. */
public class SphericalSurface extends KrigingSurface
{
    @Override
    public double variogram(double h)
    {
        // At or beyond the range the variogram stays at the sill.
        if (h >= range)
            return sill;
        double r = h / range;
        // At h = 0 this gives the nugget; at half the range, r = 0.5 gives nugget + 0.6875 (sill -
        // nugget).
        return nugget + (sill - nugget) * (1.5 * r - 0.5 * r * r * r);
    }

    @Override
    protected void fit(double[] lags, double[] gammas, int[] counts)
    {
    }
}
