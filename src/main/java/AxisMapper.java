/*
 * Keeps int keys mapped to table indexes in a HashMap. The table constructor keys each row by the
 * integer in its first column, so a repeated key ends up pointing at its last row. Lookups of
 * absent keys return -1.
 */
import java.util.HashMap;

/** Maps a key (a station or trace number) to a row or column index of a table. */
public class AxisMapper
{
    protected HashMap<Integer, Integer> indexes = new HashMap<Integer, Integer>();

    public AxisMapper()
    {
    }

    /** Maps the value of the table's first column in each row to that row. */
    public AxisMapper(DataTable2 table) throws Exception
    {
        // A table with no columns leaves the mapping empty rather than reading column 0.
        if (table.getColumnCount() > 0)
            for (int row = 0; row < table.getRowCount(); row++)
                put(table.getInt(row, 0), row);
    }

    public void put(int key, int index)
    {
        indexes.put(key, index);
    }

    public boolean contains(int key)
    {
        return indexes.containsKey(key);
    }

    /** The index of the key; -1 where it has none. */
    public int get(int key)
    {
        Integer index = indexes.get(key);
        return index == null ? -1 : index.intValue();
    }
}
