/** Keeps the gridded surface the panels sample now, if any. */
public class SourceManager
{
    /**
     * Starts null, meaning no surface; getCurrent returns it unchanged, so callers must handle
     * null.
     */
    protected DataSource current;

    public DataSource getCurrent()
    {
        return current;
    }
}
