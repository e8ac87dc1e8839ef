/**
 * Holds X and Y bounds, a scale factor for each axis, a start and end index, and its owning
 * Document2.
 */
public class ViewBounds {

    public double minX;

    public double minY;

    public double maxX;

    public double maxY;

    public double scaleX;

    public double scaleY;

    public int startIndex;

    public int endIndex;

    final Document2 owner;

    protected ViewBounds(Document2 document) {
        this.owner = document;
    }
}
