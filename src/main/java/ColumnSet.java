/*
 * Stores three parallel lists, groups, names and types, where index i is one column. A column is
 * identified by group and name together, both compared without regard to case. addColumn never
 * adds a second entry for the same pair, and getColumn builds a ColumnRef from one index.
 */
import java.util.ArrayList;

/** The header columns of a trace collection, each named by its section (group) and its name. */
public class ColumnSet
{
    protected ArrayList<String> groups = new ArrayList<String>();
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<ColumnType> types = new ArrayList<ColumnType>();

    /** The index of the column, or -1 when there is none. */
    public int indexOf(String group, String name)
    {
        for (int i = 0; i < names.size(); i++)
        {
            if (groups.get(i).equalsIgnoreCase(group) && names.get(i).equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    public boolean hasColumn(String group, String name)
    {
        return indexOf(group, name) >= 0;
    }

    /** Adds the column unless it is there already; returns its index. */
    public int addColumn(String group, String name, ColumnType type)
    {
        int index = indexOf(group, name);
        if (index >= 0)
            return index;
        groups.add(group);
        names.add(name);
        types.add(type);
        return names.size() - 1;
    }

    public ColumnType typeOf(String group, String name)
    {
        int index = indexOf(group, name);
        return index >= 0 ? types.get(index) : null;
    }

    public int getColumnCount()
    {
        return names.size();
    }

    public ColumnRef getColumn(int index)
    {
        // Each call makes a fresh ColumnRef, so changing it does not change the set.
        ColumnRef column = new ColumnRef();
        column.group = groups.get(index);
        column.name = names.get(index);
        column.type = types.get(index);
        column.index = index;
        return column;
    }

    /**
     * New lists are made, so later adds on either set do not change the other.
     */
    protected void copyFrom(ColumnSet other)
    {
        groups = new ArrayList<String>(other.groups);
        names = new ArrayList<String>(other.names);
        types = new ArrayList<ColumnType>(other.types);
    }
}
