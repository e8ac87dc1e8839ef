/*
 * Stores values under immutable list keys: one element for an int key, two for a pair, so key 5
 * and pair (5, 0) never collide. values() returns a fresh list in insertion order. Putting an
 * existing key replaces its value but keeps its first position.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A sparse map keyed by one int or by an (i, j) pair of ints, keeping the order of insertion. */
public class Cache<T>
{
    protected LinkedHashMap<List<Integer>, T> values = new LinkedHashMap<List<Integer>, T>();

    public void put(T value, int i, int j)
    {
        values.put(List.of(i, j), value);
    }

    public void put(T value, int key)
    {
        values.put(List.of(key), value);
    }

    public T get(int i, int j)
    {
        return values.get(List.of(i, j));
    }

    public T get(int key)
    {
        return values.get(List.of(key));
    }

    public boolean contains(int i, int j)
    {
        return values.containsKey(List.of(i, j));
    }

    public boolean contains(int key)
    {
        return values.containsKey(List.of(key));
    }

    public ArrayList<T> values()
    {
        return new ArrayList<T>(values.values());
    }

    public int count()
    {
        return values.size();
    }
}
