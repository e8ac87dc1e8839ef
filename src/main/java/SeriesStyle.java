import java.awt.Color;
import java.util.ArrayList;

/** Which header columns of a gather are plotted as series, and in what colour, size and marker. */
public class SeriesStyle
{
    public static class Entry
    {
        public String column;
        public Color color;
        public int size;
        public MarkerShape shape;
    }

    protected ArrayList<Entry> entries = new ArrayList<Entry>();

    public void clear()
    {
        entries.clear();
    }

    /** Drops the entries of the column. */
    public void reset(String column)
    {
        entries.removeIf(e -> e.column.equals(column));
    }

    public void addSeries(String column, Color color, int size, MarkerShape shape)
    {
        Entry e = new Entry();
        e.column = column;
        e.color = color;
        e.size = size;
        e.shape = shape;
        entries.add(e);
    }
}
