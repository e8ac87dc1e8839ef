/** A 3-D full-waveform-inversion model: the same grid as an eikonal model. */
public class DataSeries extends EikonalModel
{
    public DataSeries(double angle, double depth, double dz, double dx, boolean full, boolean useModels, double surfaceVelocity)
    {
        super(angle, depth, dz, dx, full, useModels, surfaceVelocity);
    }

    /** The depth slices: how many, the depth of the first and the step between them. */
    public int getCount()
    {
        return nz;
    }

    public double getStart()
    {
        return 0;
    }

    public double getStep()
    {
        return dz;
    }

    /** The velocities of the slice at the index, as a map layer in the model's own frame. */
    public Config getAtIndex(int index)
    {
        return slice(index, index);
    }

    /** The mean velocities from the surface down to the slice at the index. */
    public Config getUpToIndex(int index)
    {
        return slice(0, index);
    }

    /** The mean velocities over the whole depth. */
    public Config getFull()
    {
        return slice(0, nz - 1);
    }

    /** The slice nearest to the depth. */
    public Config getAtValue(float depth)
    {
        // Rounds to the nearest slice index: with dz 4 a depth of 10 gives round(2.5) = 3, the
        // slice at depth 12; getAtIndex then clamps indexes outside the model.
        return getAtIndex((int) Math.round((depth - getStart()) / getStep()));
    }

    protected Config slice(int from, int to)
    {
        // Both ends are clamped into 0..nz-1 and to is kept at least from, so the divisor below is
        // never zero; slice(-3, 100) with nz 10 averages slices 0 to 9.
        from = Math.max(0, Math.min(from, nz - 1));
        to = Math.max(from, Math.min(to, nz - 1));
        Config layer = new Config(ny, nx, originU, originV, dx, dx);
        // When velocities is null the loops are skipped and the layer keeps the values Config
        // gives it.
        for (int i = 0; i < nx && velocities != null; i++)
        {
            for (int j = 0; j < ny; j++)
            {
                double sum = 0;
                for (int k = from; k <= to; k++)
                    sum += velocities[i][j][k];
                // The model is indexed [x][y][depth] but the layer [y][x], hence the swapped
                // indexes; the value is the mean over from..to inclusive.
                layer.getValues()[j][i] = (float) (sum / (to - from + 1));
            }
        }
        return layer;
    }
}
