/** The holder of a ResultsTableModel. */
public interface TableOwner
{
}
