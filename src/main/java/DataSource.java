/** A gridded source of values over the map: the current surface that panels sample. */
public interface DataSource
{
    /** Sets the value offset and scale and the number of nodes per side of the blocks compute returns. */
    void configure(float offset, float scale, int count);

    /** The block of values whose first node lies at (x, y). */
    float[] compute(double x, double y);

    /** The number of points the source was built from. */
    int getCount();

    /** The value at (x, y), or def where the source has none. */
    double getValue(double x, double y, double def);
}
