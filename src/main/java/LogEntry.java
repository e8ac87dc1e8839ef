/** One line of an EntryLog: a name, its value and a detail. */
public class LogEntry
{
    public String name;
    public Object value;
    public String detail;

    public LogEntry(String name, Object value, String detail)
    {
        this.name = name;
        this.value = value;
        this.detail = detail;
    }
}
