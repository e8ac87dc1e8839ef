/** The entry of one property of one layer: its tree leaf and the range of its column. */
public class WrapperNode
{
    protected LayerNode node;

    public WrapperNode(Element2 element, LayerProperty property)
    {
        node = new LayerNode(element, property);
    }

    public LayerNode getNode()
    {
        return node;
    }

    /**
     * Asks the track's owner for the name of the column holding this property at the track's
     * index, then asks for that column's bounds.
     */
    public BoundsAccumulator getBounds()
    {
        Element2 e = node.getTrack();
        return e.getOwner().getBounds(e.getOwner().columnName(e.getIndex(), node.getProperty()));
    }
}
