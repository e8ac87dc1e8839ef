/** A leaf of the layered-model tree: one property (elevation or velocity) of one layer. */
public class LayerNode extends LeafNode
{
    /**
     * Together with property, picks the entry whose bounds the tree text reports.
     */
    protected Element2 track;
    protected LayerProperty property;

    public LayerNode(Element2 track, LayerProperty property)
    {
        this.track = track;
        this.property = property;
    }

    public LayerProperty getProperty()
    {
        return property;
    }

    public Element2 getTrack()
    {
        return track;
    }

    @Override
    public String toString()
    {
        // The name alone shows until the entry's bounds are valid; then min and max follow, as in
        // "Velocity 1500.0 4500.0".
        BoundsAccumulator b = track.getEntry(property).getBounds();
        return b.isValid() ? property.name() + " " + b.getMin() + " " + b.getMax() : property.name();
    }
}
