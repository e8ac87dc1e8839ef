/*
 * Shows a table of the trace header fields enabled in the import schema, for up to the first
 * thousand traces of the reader's file. setReader rebuilds the model on each call: it collects the
 * enabled columns, then for each trace seeks to its 240-byte header and decodes every field
 * through the configuration. Any exception is logged, and the model, with the rows read so far, is
 * still installed.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The header values of the first traces of a SEG-Y file: one row a trace, one column for each
 * field the import's layout reads. */
public class ProfileDetailPanel extends BasePanel
{
    public static final int MAX_TRACES = 1000;

    protected DumpReader reader;
    protected ReadConfig config;
    protected JTable table = new JTable();

    public ProfileDetailPanel(DumpReader reader, ReadConfig config)
    {
        super(Orientation.Vertical, 0, null);
        this.config = config;
        addComponent(new JScrollPane(table), 10);
        setReader(reader);
    }

    public void setReader(DumpReader reader)
    {
        this.reader = reader;
        DefaultTableModel model = new DefaultTableModel();
        try
        {
            ArrayList<Settings4> fields = new ArrayList<Settings4>();
            for (Settings4 column : config.session.schema.getColumns())
            {
                if (column.enabled)
                {
                    fields.add(column);
                    model.addColumn(column.group + " " + column.name);
                }
            }
            if (reader.isValid() && !fields.isEmpty())
            {
                int length = reader.getTraceLength();
                // One SEG-Y trace header, reused for every trace and read in the file's byte
                // order.
                ByteBuffer buffer = ByteBuffer.allocate(240);
                buffer.order(reader.getHeader().byteOrder);
                try (RandomAccessFile in = new RandomAccessFile(reader.getFile(), "r"))
                {
                    for (int t = 0; t < Math.min(reader.getTraceCount(), MAX_TRACES); t++)
                    {
                        // Skips the 3600 bytes of SEG-Y file headers and uses getTraceLength as
                        // the byte stride from one trace to the next.
                        in.seek(3600L + (long) t * length);
                        in.readFully(buffer.array());
                        Object[] row = new Object[fields.size()];
                        for (int i = 0; i < row.length; i++)
                            row[i] = config.readValue(buffer, 0, fields.get(i));
                        model.addRow(row);
                    }
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        table.setModel(model);
    }
}
