/** A task that makes one pass over the rows of a table: run() calls reset(), then update() once
 * for each row with row set to it, then finish(), and reports the progress on the way. */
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

    public void reset() throws Exception
    {
    }

    public void update() throws Exception
    {
    }

    public void finish() throws Exception
    {
    }

    public void run(DataTable2 content, ProgressListener progress) throws Exception
    {
        table = content;
        reset();
        int count = content.getRowCount();
        for (row = 0; row < count; row++)
        {
            update();
            if (progress != null && row % 100 == 0)
                progress.setProgress(100.0 * row / count);
        }
        finish();
        if (progress != null)
            progress.setProgress(100);
    }
}
