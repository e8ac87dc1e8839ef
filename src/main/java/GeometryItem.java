/** One named value of a geometry line. */
public class GeometryItem
{
    /**
     * Starts empty instead of null.
     */
    public String name = "";
    public double value;
}
