/** The kind of shape a map tool draws. */
public enum GeometryType
{
    /**
     * The only constant, so every GeometryType value is Polygon.
     */
    Polygon
}
