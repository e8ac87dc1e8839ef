/** What an expert header scan finds in the traces: the distinct positions (the traces' first two
 * header values) with the number of traces at each, and a summary of all traces seen. */
public class ProfileStats
{
    /**
     * Holds one row per distinct position with its X, Y and trace count; the constructor adds
     * these columns.
     */
    protected DataTable2 profiles;
    protected ColumnTable summary = new ColumnTable();
    protected int count;
    protected int xCol, yCol, countCol;
    /**
     * Start at the extremes so the first trace sets each bound; getTable hides them while no trace
     * has been seen.
     */
    protected double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

    public ProfileStats(DataTable2 profiles)
    {
        this.profiles = profiles;
        try
        {
            xCol = profiles.addColumn("X", ColumnType.Double);
            yCol = profiles.addColumn("Y", ColumnType.Double);
            countCol = profiles.addColumn("Traces", ColumnType.Int);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Positions are each trace's first two header values; an exception stops the batch and is
     * logged, and the traces counted before it remain counted.
     */
    public void add(DataTable traces)
    {
        try
        {
            for (int i = 0; i < traces.getTraceCount(); i++)
            {
                TraceValues values = traces.getTrace(i).getValues();
                double x = values.getDouble(0);
                double y = values.getDouble(1);
                // Matching uses exact double equality, so 100.0 and 100.0000001 are two positions,
                // and each lookup scans every row.
                int row = find(x, y);
                if (row < 0)
                {
                    row = profiles.addRow();
                    profiles.setValue(row, xCol, x);
                    profiles.setValue(row, yCol, y);
                    profiles.setInt(row, countCol, 0);
                }
                profiles.setInt(row, countCol, profiles.getInt(row, countCol) + 1);
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                count++;
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected int find(double x, double y) throws Exception
    {
        for (int row = 0; row < profiles.getRowCount(); row++)
        {
            if (profiles.getDouble(row, xCol) == x && profiles.getDouble(row, yCol) == y)
                return row;
        }
        return -1;
    }

    /** The number of traces analysed. */
    public int getCount()
    {
        return count;
    }

    /** One row: traces, positions and the range of the positions. */
    public DataTable2 getTable()
    {
        try
        {
            // Rebuilt from scratch on each call, so the returned table reflects the latest add.
            summary.clearAll();
            String[] names = {"Traces", "Positions", "MinX", "MaxX", "MinY", "MaxY"};
            double[] values = {count, profiles.getRowCount(), minX, maxX, minY, maxY};
            int row = summary.addRow();
            for (int i = 0; i < names.length; i++)
                summary.setValue(row, summary.addColumn(names[i], ColumnType.Double), count > 0 || i < 2 ? values[i] : 0);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return summary;
    }
}
