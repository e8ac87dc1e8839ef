/** An item with a score; ScoredItemComparator sorts them by score, ascending. */
public class ScoredItem
{
    public double score;
}
