/*
 * Keeps a two-column table model of name and value. showRecord clears it, maps the record number
 * to a table row through the secondary axis, then adds one row per column of the secondary table.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows the fields of one record of the secondary table, a row for each column: its name and
 * the record's value. */
public class ItemListPanel extends JScrollPane
{
    protected DefaultTableModel model = new DefaultTableModel(0, 2);

    public ItemListPanel()
    {
        setViewportView(new JTable(model));
    }

    /** Shows the record whose number (first column) is dataIndex. */
    public void showRecord(int dataIndex)
    {
        try
        {
            reset();
            AppContext3 app = AppContext3.getInstance();
            DataTable2 table = app.getSecondaryTable();
            // A negative row means the record has no row, and the panel stays empty because reset
            // already ran.
            int row = app.getSecondaryAxis().get(dataIndex);
            if (row < 0)
                return;
            for (int c = 0; c < table.getColumnCount(); c++)
                model.addRow(new Object[] {table.getColumnName(c), table.getText(row, c)});
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void reset()
    {
        model.setRowCount(0);
    }
}
