/** One row of a table, its values read and written by column (channel). */
public class TableRecord
{
    public DataTable2 table;
    public int row;

    public static float getValue(TableRecord record, int channel) throws Exception
    {
        // Static, so the record is passed in; a record whose table is null throws
        // NullPointerException here.
        return record.table.getFloat(record.row, channel);
    }

    public static void setValue(TableRecord record, int channel, float value) throws Exception
    {
        record.table.setValue(record.row, channel, value);
    }
}
