/*
 * Collects section names in first-added order, each with its own list of field names without
 * duplicates. copy and the getters hand out fresh lists, so callers cannot change the stored ones.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A two-level list of names: the primary items (header sections) and, for each, its
 * secondary items (the fields of the section). */
public class ChangeListener2
{
    /**
     * LinkedHashMap keeps primaries in the order they were first added, which is the order
     * getPrimaryItems returns.
     */
    protected LinkedHashMap<String, ArrayList<String>> items = new LinkedHashMap<String, ArrayList<String>>();

    public void add(String primary, String secondary)
    {
        ArrayList<String> list = items.get(primary);
        if (list == null)
        {
            list = new ArrayList<String>();
            items.put(primary, list);
        }
        // A null secondary still registers the primary, with an empty list.
        if (secondary != null && !list.contains(secondary))
            list.add(secondary);
    }

    public boolean isSameAs(ChangeListener2 other)
    {
        // Equal when both have the same primaries and, for each, the same secondaries in the same
        // order; the order of the primaries is not compared.
        return other != null && items.equals(other.items);
    }

    public ChangeListener2 copy()
    {
        ChangeListener2 c = new ChangeListener2();
        for (Map.Entry<String, ArrayList<String>> e : items.entrySet())
            c.items.put(e.getKey(), new ArrayList<String>(e.getValue()));
        return c;
    }

    public ArrayList<String> getPrimaryItems()
    {
        return new ArrayList<String>(items.keySet());
    }

    public ArrayList<String> getSecondaryItems(String primary)
    {
        ArrayList<String> list = items.get(primary);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }
}
