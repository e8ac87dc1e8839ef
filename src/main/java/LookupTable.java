/*
 * Keys each value by an immutable List.of triple. Its element-wise equality makes equal triples
 * share one entry, so a later put replaces the earlier value; get gives null for a missing triple.
 */
import java.util.HashMap;
import java.util.List;

/** A map from three int keys to a value. */
public class LookupTable<T>
{
    protected HashMap<List<Integer>, T> values = new HashMap<List<Integer>, T>();

    public void put(T value, int k1, int k2, int k3)
    {
        values.put(List.of(k1, k2, k3), value);
    }

    public T get(int k1, int k2, int k3)
    {
        return values.get(List.of(k1, k2, k3));
    }

    public boolean contains(int k1, int k2, int k3)
    {
        return values.containsKey(List.of(k1, k2, k3));
    }
}
