/** One SEG-Y file of the open project's traces; its metric is the file itself, a matrix of
 * traces by samples. */
public class WorkItem
{
    /**
     * Set once in the constructor and never replaced; the reader passed in is kept as given.
     */
    public final DumpReader metric;

    public WorkItem(DumpReader file)
    {
        metric = file;
    }
}
