import javax.swing.table.AbstractTableModel;

/** A read-only Swing view of a table: its column names, rows and cells as text. */
public class GridTableModel extends AbstractTableModel
{
    protected DataTable2 table;

    public GridTableModel(DataTable2 table)
    {
        this.table = table;
    }

    public int getRowCount()
    {
        return table == null ? 0 : table.getRowCount();
    }

    public int getColumnCount()
    {
        return table == null ? 0 : table.getColumnCount();
    }

    public String getColumnName(int column)
    {
        try
        {
            return table.getColumnName(column);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return "";
        }
    }

    public Object getValueAt(int row, int column)
    {
        try
        {
            return table.getText(row, column);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return "";
        }
    }
}
