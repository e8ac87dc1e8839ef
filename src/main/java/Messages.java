/*
 * Two parallel lists pair each name with its traces by index; repeated names are kept as separate
 * entries.
 */
import java.util.ArrayList;

/** Trace collections posted under a name, in the order they came. */
public class Messages
{
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<DataTable> tables = new ArrayList<DataTable>();

    public void add(DataTable traces, String name)
    {
        names.add(name);
        tables.add(traces);
    }
}
