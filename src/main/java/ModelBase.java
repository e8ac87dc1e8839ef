/** A task that makes one pass over the rows of a table: run() calls reset(), then update() once
 * for each row with row, record, x, y and location set to it, then finish(), and reports the
 * progress on the way. */
public abstract class ModelBase
{
    public static int checkFlag;
    public static int flowState;
    protected ProgressListener changeHandler;
    protected DataTable2 table;
    protected int row;
    protected double time;
    protected double x, y, level, value;
    protected int weight;
    protected double startX, startY, endX, endY;
    /** The current row; location is its (x, y) where the table has X and Y columns. */
    protected TableRecord record = new TableRecord();
    protected java.awt.geom.Point2D.Double location = new java.awt.geom.Point2D.Double();
    /** The search radius of the evaluator. */
    protected double searchRadius;
    protected Evaluator evaluator = new Evaluator();

    /**
     * Called once before the first row; the empty default lets a subclass override only the hooks
     * it needs.
     */
    public void reset() throws Exception
    {
    }

    /**
     * Called for each row once row, record.row, x, y and location hold that row's values.
     */
    public void update() throws Exception
    {
    }

    public void finish() throws Exception
    {
    }

    public void run(DataTable2 content, ProgressListener progress) throws Exception
    {
        // The table is stored in both fields before reset runs, so reset can already read it.
        table = content;
        record.table = content;
        // When there is no X or Y column the index is -1, and that coordinate reads as 0 on every
        // row.
        int cx = content.hasColumn(ChartData.X) ? content.columnIndex(ChartData.X) : -1;
        int cy = content.hasColumn(ChartData.Y) ? content.columnIndex(ChartData.Y) : -1;
        reset();
        int count = content.getRowCount();
        // The loop counter is the row field itself, so after run it equals the row count.
        for (row = 0; row < count; row++)
        {
            record.row = row;
            x = cx < 0 ? 0 : content.getDouble(row, cx);
            y = cy < 0 ? 0 : content.getDouble(row, cy);
            location.setLocation(x, y);
            update();
            // Progress is reported on every 100th row, starting with row 0: 250 rows report 0, 40
            // and 80, then 100 once finish has run.
            if (progress != null && row % 100 == 0)
                progress.setProgress(100.0 * row / count);
        }
        // An exception from any hook stops run before this point, so no final 100 is reported.
        finish();
        if (progress != null)
            progress.setProgress(100);
    }
}
