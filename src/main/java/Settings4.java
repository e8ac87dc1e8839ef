/** One trace-header field of a ColumnSchema: where it lies in the 240-byte trace header
 * (index, 0-based), how it is stored and shown, and whether it is read. */
public class Settings4
{
    public String group;
    public String name;
    /**
     * A new field is an enabled single Int value, shown as Int, with no fill, weight 1, value 0
     * and index 0.
     */
    public ColumnType type = ColumnType.Int;
    public ColumnType shownType = ColumnType.Int;
    public int index;
    public FillMode fill = FillMode.None;
    public int count = 1;
    public boolean enabled = true;
    public double weight = 1.0;
    public double value;
}
