/*
 * Shows a table in a Swing JTable through one of two models. The file constructor uses an inline
 * model that reads and writes a DataFile cell by cell and registers for the file's change notices.
 * Each edit goes to DataFile.setValue, whose notice returns through onChange. The store
 * constructor replaces the model with a read-only ResultTableModel over a table opened from the
 * store. In that case no file is kept and no listener is registered.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Edits the bucket table of a DataFile: one row per bucket, one column per setting; or shows a
 * table of the store. */
public class DataPanel extends JPanel implements ChangeListener3
{
    protected DataFile file;
    protected ViewKind kind;
    /**
     * detach only clears this flag, after which onChange does nothing.
     */
    protected boolean attached = true;
    protected AbstractTableModel model = new AbstractTableModel()
    {
        public int getRowCount()
        {
            // Counts are read live from the file, so the view follows the file once an event is
            // fired.
            return file.getSize();
        }

        public int getColumnCount()
        {
            return file.getColumnCount();
        }

        @Override
        public String getColumnName(int column)
        {
            return file.getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column)
        {
            // Declaring Double makes JTable use its number editor, so setValueAt receives a
            // Number, or null for an emptied cell.
            return Double.class;
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            return true;
        }

        public Object getValueAt(int row, int column)
        {
            return file.getValue(row, column);
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            // An emptied cell is stored as NaN. JTable calls this while its editor is still
            // active, so the file's notice reaches onChange during editing and is skipped there.
            file.setValue(row, column, value == null ? Double.NaN : ((Number) value).doubleValue());
        }
    };
    protected JTable table;

    public DataPanel(DataFile file, ViewKind kind)
    {
        super(new BorderLayout());
        this.file = file;
        this.kind = kind;
        table = new JTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Registers for notices from load, append and setValue.
        file.addListener(this);
    }

    /** Shows the store's table of that name, read only. */
    public DataPanel(DataStore store, String name, AppState kind)
    {
        super(new BorderLayout());
        try
        {
            // The model is replaced before the table is built; file stays null, so this panel must
            // not be used with file-based calls.
            model = new ResultTableModel(store.open(name));
            table = new JTable(model);
            add(new JScrollPane(table), BorderLayout.CENTER);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void refresh()
    {
        // A structure event makes the table re-read the column count and names, which a data event
        // does not; it is needed after the file's columns change.
        model.fireTableStructureChanged();
    }

    public void stopEditing()
    {
        // Commits a value still being typed, so it reaches the file before it is read or saved.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    /** Stops following the file once the dialog closes. */
    public void detach()
    {
        attached = false;
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        // Skipped while a cell is being edited so the open editor is not disturbed.
        if (attached && !table.isEditing())
            model.fireTableDataChanged();
    }
}
