/*
 * Stores ints in an array that starts with 16 slots and grows on set. It keeps no size, so callers
 * track the count they pass to sort, and unset slots read 0.
 */
import java.util.Arrays;

/** A growable list of ints. */
public class IntList
{
    protected int[] values = new int[16];

    /** Puts the value at the index, growing the list where needed. */
    public void set(int index, int value)
    {
        if (index >= values.length)
            values = Arrays.copyOf(values, Math.max(index + 1, 2 * values.length));
        values[index] = value;
    }

    public int get(int index)
    {
        return values[index];
    }

    /** Sorts the first count values, smallest first. */
    public void sort(int count)
    {
        Arrays.sort(values, 0, count);
    }
}
