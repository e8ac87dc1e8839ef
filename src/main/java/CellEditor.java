/** The editor of a table's cells. */
public interface CellEditor
{
}
