/*
 * Holds shot gathers in a LinkedHashMap, so getKeys gives keys in the order put first added them,
 * and a repeated key replaces the earlier gather in its first place. ofShots fills it from the
 * project's shot table. The second half of the class holds a scan result: setResult swaps in the
 * shown panel and series and marks the status valid. getCount sums the traces of the stored
 * gathers, not of the shown one.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A titled set of trace gathers, each under its key; also the result of a semblance scan of them. */
public class TraceData
{
    protected String title;
    protected LinkedHashMap<String, DataTable> traces = new LinkedHashMap<String, DataTable>();

    public TraceData(String title)
    {
        this.title = title;
    }

    /** The open project's shot gathers, each read as DebugFlags reads one and kept under its shot
     * number, titled with the project: the trace sets the solution-stack widgets compare. */
    public static TraceData ofShots() throws Exception
    {
        AppContext3 context = AppContext3.getInstance();
        TraceData data = new TraceData(context.getProjectPath());
        DataTable2 shots = context.getShotTable();
        for (int row = 0; row < shots.getRowCount(); row++)
        {
            DataTable gather = new DataTable();
            // Column 0 of each shot row is the shot number, used both to read the gather and as
            // its key; a shot number repeated in the table replaces the earlier gather.
            context.readShot(gather, shots.getInt(row, 0), true);
            data.put(Integer.toString(shots.getInt(row, 0)), gather);
        }
        return data;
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
        // A null key gives null without touching the map.
        return key == null ? null : traces.get(key);
    }

    public ArrayList<String> getKeys()
    {
        // A copy, so changing the list leaves the map as it is.
        return new ArrayList<String>(traces.keySet());
    }

    /** As a semblance result: the gather shown (the traces, then the semblance panel of a scan),
     * the series of the scan and whether the scan has been run. */
    protected DataTable shown;
    protected SeriesList series = new SeriesList();
    protected ResultStatus status = new ResultStatus();

    public DataTable getTraces()
    {
        return shown;
    }

    public void setTraces(DataTable gather)
    {
        shown = gather;
    }

    public SeriesList getSeries()
    {
        return series;
    }

    public ResultStatus getStatus()
    {
        return status;
    }

    /** How many traces the gathers hold. */
    public int getCount()
    {
        int count = 0;
        for (DataTable gather : traces.values())
            count += gather.getTraceCount();
        return count;
    }

    /** Takes the outcome of a scan. */
    public void setResult(DataTable panel, SeriesList series)
    {
        shown = panel;
        this.series = series;
        // Only this sets valid; setTraces alone changes the shown gather but not the status.
        status.valid = true;
    }
}
