import java.util.ArrayList;

/** A log of entries, shown newest first by its table model. */
public class EntryLog
{
    protected ArrayList<LogEntry> entries = new ArrayList<LogEntry>();
    protected RowTableModel model = new RowTableModel(this, entries);

    public void add(String name, Object value, String detail)
    {
        entries.add(new LogEntry(name, value, detail));
        model.fireTableDataChanged();
    }

    public RowTableModel getModel()
    {
        return model;
    }
}
