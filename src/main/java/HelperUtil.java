/*
 * Reads every column after the first of the primary table as a float series against column 0, then
 * prints one line per series: its 1-based number, whether it is valid, its length, and the min and
 * max of its Y values. run is the entry point and calls read before print. The two share the
 * series list, which nothing clears, so a second read on the same helper would append after the
 * first.
 */
import java.util.ArrayList;

/** A developer helper of the main menu: it reads the numeric columns of the project's primary
 * table as float series against the first column and prints the range of each. */
public class HelperUtil
{
    protected ArrayList<FloatSeriesHolder> series = new ArrayList<FloatSeriesHolder>();

    public static void run()
    {
        try
        {
            HelperUtil helper = new HelperUtil();
            helper.read(AppContext3.getInstance().getPrimaryTable());
            helper.print();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected void read(DataTable2 table) throws Exception
    {
        int rows = table.getRowCount();
        for (int col = 1; col < table.getColumnCount(); col++)
        {
            FloatSeriesHolder s = new FloatSeriesHolder(this);
            s.dataX = new float[rows];
            s.dataY = new float[rows];
            // A text column on either axis marks the series invalid. Its arrays are still
            // allocated but left at zero, so print reports 0 as its min and max when the table has
            // rows.
            s.valid = table.getColumnTypeAt(col) != ColumnType.Text && table.getColumnTypeAt(0) != ColumnType.Text;
            for (int row = 0; s.valid && row < rows; row++)
            {
                s.dataX[row] = (float) table.getDouble(row, 0);
                s.dataY[row] = (float) table.getDouble(row, col);
            }
            series.add(s);
        }
    }

    protected void print()
    {
        for (int i = 0; i < series.size(); i++)
        {
            FloatSeriesHolder s = series.get(i);
            // With no rows the loop never runs, and the extremes print as Float.MAX_VALUE and
            // -Float.MAX_VALUE.
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (float y : s.dataY)
            {
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
            System.out.println((i + 1) + " " + s.valid + " " + s.dataY.length + " " + min + " " + max);
        }
    }
}
