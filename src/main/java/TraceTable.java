/** A gather for the bucket solver: per bucket (from 1), the index of each of its header
 * columns, looked up by the solver's column names in any section. */
public class TraceTable extends DataTable
{
    /**
     * Twenty buckets, indexes 0 to 19; each array holds one column index per bucket, or -1 where
     * find finds no such column, and every entry is 0 until recalculate runs.
     */
    public int[] leftCols = new int[20];
    public int[] rightCols = new int[20];
    public int[] totalCols = new int[20];
    public int[] sumCols = new int[20];
    public int[] outCols = new int[20];
    public int[] angleA = new int[20];
    public int[] ampA = new int[20];
    public int[] angleB = new int[20];
    public int[] ampB = new int[20];

    /** Looks the bucket columns up again after columns were added. */
    public void recalculate()
    {
        // Slot b of each array gets the column whose name ColumnNames builds from b, for b from 0
        // to 19.
        for (int b = 0; b < 20; b++)
        {
            leftCols[b] = find(ColumnNames.lowColumn(b));
            rightCols[b] = find(ColumnNames.highColumn(b));
            totalCols[b] = find(ColumnNames.totalColumn(b));
            sumCols[b] = find(ColumnNames.averageColumn(b));
            outCols[b] = find(ColumnNames.residualColumn(b));
            angleA[b] = find(ColumnNames.weightColumn(b));
            ampA[b] = find(ColumnNames.rateColumn(b));
            angleB[b] = find(ColumnNames.correctionColumn(b));
            ampB[b] = find(ColumnNames.offsetColumn(b));
        }
    }

    /** The index of the first column of that name, or -1. */
    protected int find(String name)
    {
        for (int i = 0; i < columns.getColumnCount(); i++)
            if (columns.getColumn(i).name.equalsIgnoreCase(name))
                return i;
        return -1;
    }
}
