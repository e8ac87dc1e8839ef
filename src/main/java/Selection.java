import java.util.ArrayList;

/** A list of selected row or trace indices, by position. */
public class Selection
{
    protected ArrayList<Integer> indices = new ArrayList<Integer>();

    /** Puts the index at the position, growing the list where needed. */
    public void set(int position, int index)
    {
        while (indices.size() <= position)
            indices.add(-1);
        indices.set(position, index);
    }

    public void reset()
    {
        indices.clear();
    }
}
