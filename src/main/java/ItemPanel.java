/*
 * Builds one labelled text field per column of the table, labelled with the column's group and
 * name. load stores the table, row and mode, and apply reads them back, so apply works only after
 * a load. Field i maps to value i of the trace, in column order. In add mode a new trace is
 * inserted at the row; in edit mode the trace's values are overwritten.
 */
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** An editor of one trace's header values: a field for each header column. loadForAdd leaves
 * the fields empty and apply() inserts a new trace at the row; loadForEdit shows the trace's
 * values and apply() writes them back. */
public class ItemPanel extends BasePanel
{
    protected DataTable table;
    protected int row;
    protected boolean adding;
    protected ArrayList<JTextField> fields = new ArrayList<JTextField>();

    public ItemPanel()
    {
        super(Orientation.Vertical, 3, null);
    }

    public void loadForAdd(DataTable table, int row)
    {
        load(table, row, true);
    }

    public void loadForEdit(DataTable table, int row)
    {
        load(table, row, false);
    }

    protected void load(DataTable table, int row, boolean adding)
    {
        this.table = table;
        this.row = row;
        this.adding = adding;
        // Old fields are removed before rebuilding, so a second load does not stack new fields
        // under the previous ones.
        removeAll();
        fields.clear();
        FormGrid grid = addGrid(3, 0);
        ColumnSet columns = table.getColumns();
        for (int i = 0; i < columns.getColumnCount(); i++)
        {
            ColumnRef column = columns.getColumn(i);
            // Edit mode shows the trace's current values as doubles, and add mode leaves every
            // field empty.
            JTextField field = new JTextField(adding ? "" : Double.toString(table.getTrace(row).getValues().getDouble(i)));
            grid.addRow(i, new JLabel(column.group + " " + column.name), field);
            fields.add(field);
        }
        revalidate();
        repaint();
    }

    public void apply()
    {
        try
        {
            Trace trace = table.getTrace(row);
            if (adding)
            {
                trace = new Trace();
                // The index is clamped to the trace count, so a row past the end appends. Example:
                // row 10 in a table of 4 traces inserts at index 4.
                table.traces.add(Math.min(row, table.getTraceCount()), trace);
            }
            for (int i = 0; i < fields.size(); i++)
                trace.getValues().set(i, FieldParser.readDouble(fields.get(i), 0, -Double.MAX_VALUE, Double.MAX_VALUE));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
