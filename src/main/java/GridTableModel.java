/** The name the viewers use for the first commit's read-only table model, ResultTableModel. */
public class GridTableModel extends ResultTableModel
{
    public GridTableModel(DataTable2 table)
    {
        super(table);
    }
}
