/** The selected point of a model: a row of the second table (a shard) or of the first. */
public class PointSelection
{
    /**
     * True means index counts rows of the second table, false rows of the first.
     */
    public boolean shardSelected;
    /**
     * Starts at -1, which matches no row.
     */
    public int index = -1;
}
