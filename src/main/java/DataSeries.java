/** A 3-D full-waveform-inversion model: the same grid as an eikonal model. */
public class DataSeries extends EikonalModel
{
    public DataSeries(double angle, double depth, double dz, double dx, boolean full, boolean useModels, double surfaceVelocity)
    {
        super(angle, depth, dz, dx, full, useModels, surfaceVelocity);
    }
}
