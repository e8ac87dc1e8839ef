/*
 * Shows a three-column DefaultTableModel in a scrolling JTable. No column names are set, so
 * Swing's default names A, B and C appear. The store constructor fills the table once, counting
 * the present values of each column by scanning every row, so its cost grows with rows × columns.
 * The result constructor leaves the table empty, and setData refills it with one row per gather
 * each time it is called.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** A details tab: one row per part of what it shows, with its size. For a table of the store,
 * each column with its type and the number of rows that hold a value; for a result, each gather
 * with its number of traces and header columns. */
public class DetailPanel extends JPanel
{
    protected DefaultTableModel rows = new DefaultTableModel(0, 3);
    protected JTable table = new JTable(rows);

    protected DetailPanel()
    {
        super(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** The details of the store's table of that name. */
    public DetailPanel(DataStore store, String name, AppState kind)
    {
        this();
        try
        {
            // If opening or reading fails, the error is logged and the table keeps only the rows
            // added so far.
            DataTable2 data = store.open(name);
            for (int c = 0; c < data.getColumnCount(); c++)
            {
                int count = 0;
                // A column of 10 rows with 3 missing gives a count of 7.
                for (int row = 0; row < data.getRowCount(); row++)
                    if (!data.isMissing(row, c))
                        count++;
                rows.addRow(new Object[] {data.getColumnName(c), data.getColumnTypeAt(c), count});
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The details of the results of a processing flow (see setData). */
    public DetailPanel(ModelHolder settings, String title, Host controller)
    {
        this();
    }

    public void setData(TraceData data)
    {
        // Clearing first keeps repeated calls from piling up rows; a null result leaves the table
        // empty.
        rows.setRowCount(0);
        if (data == null)
            return;
        for (String key : data.getKeys())
        {
            DataTable gather = data.getTrace(key);
            // The third column counts the gather's header columns, not its values.
            rows.addRow(new Object[] {key, gather.getTraceCount(), gather.getColumns().getColumnCount()});
        }
    }
}
