/** One result of a batch run: the traces of one part of the flow's output, and the position of
 * its first trace in the run. */
public class RunEntry
{
    public DataTable values = new DataTable();
    /**
     * RunBatch sets this to the trace count of all earlier entries.
     */
    public int parameters;
}
