/*
 * Keeps a list of marker styles, with one appended per addSeries call and no duplicate check, so a
 * column added twice has two entries until reset drops them all.
 */
import java.awt.Color;
import java.util.ArrayList;

/** Which header columns of a gather are plotted as series, and in what colour, size and marker. */
public class SeriesStyle
{
    protected ArrayList<MarkerStyle> entries = new ArrayList<MarkerStyle>();

    public void clear()
    {
        entries.clear();
    }

    /** Drops the entries of the column. */
    public void reset(String column)
    {
        // Matches on label, so every entry of the column goes at once; an unknown column changes
        // nothing.
        entries.removeIf(e -> e.label.equals(column));
    }

    public void addSeries(String column, Color color, int size, MarkerShape shape)
    {
        MarkerStyle e = new MarkerStyle();
        e.label = column;
        e.color = color;
        e.size = size;
        e.shape = shape;
        entries.add(e);
    }
}
