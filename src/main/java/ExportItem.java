/** One column chosen in the export dialog: its name, its index in the source table and its type. */
public class ExportItem
{
    /**
     * index is the column's position in the source table, not in the export list.
     */
    public String name;
    public int index;
    public ColumnType numberType;
    /**
     * The dialog that created this item; set only by the constructor.
     */
    protected ExportDialog owner;

    public ExportItem(ExportDialog owner)
    {
        this.owner = owner;
    }
}
