/** Receives what the import threads report: a message, a share done, or both. */
public interface EventDispatcher
{
    /**
     * All four variants may throw InterruptedException, so a reporting import thread must handle
     * or pass on an interruption at each report.
     */
    void update(Object thread, String message) throws InterruptedException;

    void update(Object thread, double progress) throws InterruptedException;

    void update(Object thread) throws InterruptedException;

    void update(Object thread, double progress, String message) throws InterruptedException;
}
