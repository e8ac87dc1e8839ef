/** One line of an EntryLog: a name, its value and a detail. */
public class LogEntry
{
    public String name;
    /**
     * Typed Object, so readers must check what kind of value it holds.
     */
    public Object value;
    public String detail;
}
