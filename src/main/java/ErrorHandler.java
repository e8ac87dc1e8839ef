/**
 * Receives each exception that ErrorLog.log records, after it has been printed; anything it throws
 * is swallowed.
 */
public interface ErrorHandler
{
    void log(Exception ex);
}
