/*
 * Lists the series of a TraceData in a single-selection table; setData rebuilds the rows and
 * selectSeries highlights one and scrolls it into view.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/** The results tab of the semblance widget: the series of a result, a row each with its number
 * and value; one of them is selected. */
public class ResultsPanel extends JScrollPane
{
    protected DefaultTableModel rows = new DefaultTableModel(0, 2);
    protected JTable table = new JTable(rows);

    public ResultsPanel(TraceData data)
    {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setViewportView(table);
        setData(data);
    }

    public void setData(TraceData data)
    {
        // Cleared first, so null data leaves the table empty.
        rows.setRowCount(0);
        if (data == null)
            return;
        for (Series s : data.getSeries())
            rows.addRow(new Object[] {s.index + 1, s.getValue()});
    }

    public void selectSeries(int index)
    {
        // An index out of range is ignored and the selection is left as it was.
        if (index >= 0 && index < table.getRowCount())
        {
            table.setRowSelectionInterval(index, index);
            table.scrollRectToVisible(table.getCellRect(index, 0, true));
        }
    }
}
