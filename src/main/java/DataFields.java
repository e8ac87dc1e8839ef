/** How the sequence reader walks the trace file: in file order, by bin, by shot or by receiver. */
public enum DataFields
{
    Sequential,
    Bin,
    Shot,
    Receiver;

    /** The header table of the current traces and its x, y and offset columns. */
    public static DataTable2 headerTable;
    public static int xColumn;
    public static int yColumn;
    public static int offsetColumn;
}
