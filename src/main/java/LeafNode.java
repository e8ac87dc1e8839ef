/** A leaf of the layered-model tree: it has no children. */
public abstract class LeafNode
{
}
