/*
 * Holds one row's cells in an array that grows to the highest index written, so a cell never
 * written or past the end reads as null. The typed getters go through number(), which turns null
 * into 0 and a Boolean into 1 or 0; any other value that is not a Number fails its cast.
 */
import java.util.Arrays;

/** The cells of one worksheet row, read and written by column index. */
public class Column
{
    protected Object[] cells = new Object[0];

    protected Object cell(int col)
    {
        return col < cells.length ? cells[col] : null;
    }

    protected void set(int col, Object value)
    {
        // Grows to exactly col + 1: setInt(3, 7) on an empty row gives length 4, with cells 0 to 2
        // null.
        if (col >= cells.length)
            cells = Arrays.copyOf(cells, col + 1);
        cells[col] = value;
    }

    protected Number number(int col)
    {
        Object value = cell(col);
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        return value == null ? Integer.valueOf(0) : (Number) value;
    }

    public int getInt(int col)
    {
        return number(col).intValue();
    }

    public long getLong(int col)
    {
        return number(col).longValue();
    }

    public double getDouble(int col)
    {
        return number(col).doubleValue();
    }

    public boolean getBool(int col)
    {
        Object value = cell(col);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : number(col).doubleValue() != 0;
    }

    public void setInt(int col, int value)
    {
        set(col, value);
    }

    public void setDouble(int col, double value)
    {
        set(col, value);
    }

    public void setFloat(int col, float value)
    {
        set(col, value);
    }

    public void setBool(int col, boolean value)
    {
        set(col, value);
    }
}
