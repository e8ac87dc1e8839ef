import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A titled set of trace gathers, each under its key. */
public class TraceData
{
    protected String title;
    protected LinkedHashMap<String, DataTable> traces = new LinkedHashMap<String, DataTable>();

    public TraceData(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void put(String key, DataTable gather)
    {
        traces.put(key, gather);
    }

    /** The gather under that key, or null. */
    public DataTable getTrace(String key)
    {
        return key == null ? null : traces.get(key);
    }

    public ArrayList<String> getKeys()
    {
        return new ArrayList<String>(traces.keySet());
    }
}
