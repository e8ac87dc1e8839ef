/** The edits a tool makes to the survey's tables, one entry each (section, column, key and the
 * new value), appended to the edits log of the open project. */
public class EditLog extends Log
{
    public EditLog()
    {
        super("edits");
    }

    public void record(String section, String column, int key, double value)
    {
        // Tab-joined fields: section "shots", column "x", key 12 and value 3.5 give the entry
        // shots\tx\t12\t3.5.
        start(section + "\t" + column + "\t" + key + "\t" + value);
        finish();
    }
}
