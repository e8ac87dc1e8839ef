/** Runs an import parser on its task in the background, keeping the task's record up to date. */
public class ImportThread extends Thread
{
    protected Owner owner;
    protected Metadata meta;
    protected CellValue task;
    protected String dataPath;
    /**
     * Volatile because halt sets it from another thread while the worker reads it in run and
     * setProgress.
     */
    protected volatile boolean halted;

    public ImportThread(Owner parser, Metadata meta, CellValue task, String dataPath)
    {
        this.owner = parser;
        this.meta = meta;
        this.task = task;
        this.dataPath = dataPath;
    }

    public CellValue getCellValue()
    {
        return task;
    }

    public Owner getOwner()
    {
        return owner;
    }

    @Override
    public void run()
    {
        try
        {
            // The record is saved right after begin, so the running state is stored before any
            // parsing starts.
            task.begin();
            task.save(dataPath);
            owner.importData(meta, task, this);
            task.finish(JobState.FinishedSuccess, null);
        }
        catch (InterruptedException e)
        {
            // This is the path setProgress takes after halt throws, so a halted import ends as
            // halted rather than failed.
            task.finish(JobState.FinishedHalted, null);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            // Any other error still counts as halted if halt was called first; otherwise the task
            // fails and keeps the exception.
            task.finish(halted ? JobState.FinishedHalted : JobState.FinishedFailure, e);
        }
        try
        {
            if (!halted)
                task.save(dataPath);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        // Reached on every path, since each error above is caught and logged.
        StorageManager.getInstance().taskQueue.removeListener(this);
    }

    /** Called by the parser: the share done (percent) and what it does; throws once the task is halted. */
    public void setProgress(double percent, String message) throws InterruptedException
    {
        // The check comes before the update, so no progress is recorded once the task is halted.
        if (halted)
            throw new InterruptedException();
        task.setProgress(percent, message);
        try
        {
            task.save(dataPath);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        StorageManager.getInstance().getDispatcher().update(this, percent, message);
    }

    /** Stops the task: its parser's next progress report throws. */
    public void halt()
    {
        halted = true;
        // interrupt also wakes a parser blocked in sleep or wait, which then throws
        // InterruptedException.
        interrupt();
    }
}
