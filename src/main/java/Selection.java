/*
 * Keeps indices by position in a growable list, filling gaps with -1.
 */
import java.util.ArrayList;

/** A list of selected row or trace indices, by position. */
public class Selection
{
    protected ArrayList<Long> indices = new ArrayList<Long>();

    /** Puts the index at the position, growing the list where needed. */
    public void set(int position, long index)
    {
        // Pads with -1 up to the position: set(3, 7) on an empty list gives -1, -1, -1, 7; get
        // past the end throws.
        while (indices.size() <= position)
            indices.add(-1L);
        indices.set(position, index);
    }

    public long get(int position)
    {
        return indices.get(position);
    }

    public void reset()
    {
        indices.clear();
    }
}
