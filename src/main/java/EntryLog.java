/** A log of entries (LogEntry), the owner of the table model that shows them. */
public class EntryLog
{
}
