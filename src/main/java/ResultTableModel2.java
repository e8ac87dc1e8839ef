/*
 * Shows batch.entries as a two-column table, reading the list on every call, so the rows follow
 * whatever the batch holds.
 */
import javax.swing.table.AbstractTableModel;

/** The results of a batch run, one row each: its number and how many traces it holds. */
public class ResultTableModel2 extends AbstractTableModel
{
    protected RunPanel owner;
    public RunBatch batch = new RunBatch();

    public ResultTableModel2(RunPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public int getRowCount()
    {
        return batch.entries.size();
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        // Column 0 is a 1-based row number; any other column gives the entry's trace count.
        return column == 0 ? row + 1 : batch.entries.get(row).values.getTraceCount();
    }
}
