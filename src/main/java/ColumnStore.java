/*
 * Keeps an int array that doubles when a write goes past its end, and a count of one past the
 * highest row written. write stores the count and then that many ints; read rebuilds the array
 * from the same layout, so both must be called at matching file positions.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

/** One named int column of a record store, read from and written to a random-access file. */
public class ColumnStore
{
    protected String name;
    protected int[] values = new int[0];
    protected int count;

    public ColumnStore(String name)
    {
        this.name = name;
    }

    public int getInt(int row)
    {
        return values[row];
    }

    public void setInt(int row, int value)
    {
        if (row >= values.length)
            values = Arrays.copyOf(values, Math.max(row + 1, values.length * 2));
        values[row] = value;
        count = Math.max(count, row + 1);
    }

    public void read(RandomAccessFile file) throws Exception
    {
        count = file.readInt();
        values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = file.readInt();
    }

    public void write(RandomAccessFile file) throws Exception
    {
        file.writeInt(count);
        for (int i = 0; i < count; i++)
            file.writeInt(values[i]);
    }
}
