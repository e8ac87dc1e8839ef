/** One column of a ColumnSet: its section (group), name, type and index. */
public class ColumnRef
{
    public String group;
    public String name;
    public ColumnType type;
    /**
     * Position of the column in the ColumnSet that built it.
     */
    public int index;
}
