/** An import waiting in the task store's queue: the key of its task and the parser to run on it. */
public class Job
{
    /**
     * Both fields are final, so a queued job's key and parser never change.
     */
    public final String key;
    public final String parser;

    public Job(String key, String parser)
    {
        this.key = key;
        this.parser = parser;
    }
}
