/** Whether a row may be added or edited. */
public interface RowCheck
{
    /**
     * Returning false refuses the add or edit of that row.
     */
    boolean accepts(int row);
}
