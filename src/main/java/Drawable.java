/** Something a plot canvas paints: it paints itself in the pass its priority names and adds
 * its extent (and the range of its values, for the colour scale) to the plot's bounds. */
public interface Drawable
{
    /** True while the drawable has changes not painted yet. */
    default boolean isDirty(int pass)
    {
        return false;
    }

    /** The pass this drawable paints in; the canvas paints passes 0 up to the highest priority. */
    default int getPriority(int pass)
    {
        // Unless overridden, every drawable paints in pass 1.
        return 1;
    }

    void paint(PaintContext context, int pass);

    void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass);

    /**
     * A drawable with no colour-scaled values leaves values untouched, as the eikonal model's
     * outline does.
     */
    void addBounds(BoundsAccumulator values, int pass);
}
