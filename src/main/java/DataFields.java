/** How the sequence reader walks the trace file: in file order, by bin, by shot or by receiver. */
public enum DataFields
{
    Sequential,
    Bin,
    Shot,
    Receiver;

    /** The header table of the current traces and its x, y and offset columns. */
    public static DataTable2 headerTable;
    /**
     * Each index is -1 when the column is missing; all are overwritten together by setHeaderTable.
     */
    public static int xColumn;
    public static int yColumn;
    public static int offsetColumn;

    /** The trace-table column of a header field: its group and name joined. */
    public static String columnName(String group, String name)
    {
        // Plain concatenation with no separator: "CDP" and "X" give "CDPX".
        return group + name;
    }

    /** Makes the project's trace table the header table: x and y are the CDP's, the offset the trace's. */
    public static void setHeaderTable(DataTable2 table) throws Exception
    {
        headerTable = table;
        xColumn = table.columnIndex(columnName("CDP", "X"));
        yColumn = table.columnIndex(columnName("CDP", "Y"));
        offsetColumn = table.columnIndex(columnName("Trace", "Offset"));
    }
}
