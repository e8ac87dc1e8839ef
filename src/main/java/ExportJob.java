/*
 * Maps each FieldDef to a table column by its title, once. Then, for every row, it fills a fresh
 * zero-filled record buffer with the fields' values and writes it out, reporting percent done
 * after each row. Once the file is open, any failure is logged and ends the export, with the
 * finally block closing the file.
 */
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** Writes the defined columns of a table to a file: one 240-byte header record per row, each
 * field's value at its 1-based byte position (typeCode), big-endian, as Int (4 bytes), Short
 * (2 bytes) or Float (4 bytes). */
public class ExportJob
{
    public static final int RECORD_SIZE = 240;

    protected String outputPath;
    protected ArrayList<FieldDef> fields;

    public ExportJob(String outputPath, ArrayList<FieldDef> fields)
    {
        this.outputPath = outputPath;
        this.fields = fields;
    }

    public void execute(DataTable2 table, ProgressListener progress)
    {
        try
        {
            int[] columns = new int[fields.size()];
            for (int i = 0; i < columns.length; i++)
                columns[i] = table.columnIndex(fields.get(i).title);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
            try
            {
                int count = table.getRowCount();
                for (int row = 0; row < count; row++)
                {
                    ByteBuffer record = ByteBuffer.allocate(RECORD_SIZE);
                    for (int i = 0; i < columns.length; i++)
                    {
                        FieldDef field = fields.get(i);
                        // typeCode is a 1-based byte offset: typeCode 1 writes at byte 0, and 0 or
                        // less skips the field.
                        int pos = field.typeCode - 1;
                        if (columns[i] < 0 || pos < 0)
                            continue;
                        // A field is written only if it fits wholly in the record; a Float at
                        // offset 237 would need bytes 237 to 240 and is dropped. Other data types
                        // are never written, and where fields overlap, the later one wins.
                        if (field.dataType == ColumnType.Short && pos + 2 <= RECORD_SIZE)
                            record.putShort(pos, (short) table.getInt(row, columns[i]));
                        else if (field.dataType == ColumnType.Float && pos + 4 <= RECORD_SIZE)
                            record.putFloat(pos, table.getFloat(row, columns[i]));
                        else if (field.dataType == ColumnType.Int && pos + 4 <= RECORD_SIZE)
                            record.putInt(pos, table.getInt(row, columns[i]));
                    }
                    // Every record is exactly 240 bytes, so row n starts at byte 240 * n of the
                    // file.
                    out.write(record.array());
                    if (progress != null)
                        progress.setProgress(100.0 * (row + 1) / count);
                }
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
