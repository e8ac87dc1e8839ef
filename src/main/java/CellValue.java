/*
 * Holds one import task's record in memory and mirrors it to a properties file. fromFile builds a
 * task from the file's keys, the worker moves it through begin, setProgress and finish, and save
 * writes the fields back. Dates are stored as milliseconds and read back into Date objects, the
 * state by its enum name and the error as text only. Reading and writing record files both take
 * the CellValue class lock, so a file write never overlaps a record read.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

/** One task of the import queue as its record file keeps it: what it imports (source into
 * target), its state and times, its progress and its error. The record shares its file with
 * the task's metadata, so saving keeps the file's other values. */
public class CellValue
{
    public static int flowGuard;
    public static int flags;
    public static int DOLOG;

    /**
     * Path of the record file; empty until the task is read from or saved to a file.
     */
    protected String file = "";
    protected String key = "";
    protected String name = "";
    protected String source = "";
    protected String target = "";
    protected JobState state = JobState.Queued;
    /**
     * The epoch (time 0) stands for a time not reached yet; begin and finish replace these.
     */
    protected Date created = new Date(0);
    protected Date started = new Date(0);
    protected Date ended = new Date(0);
    protected Date current = new Date(0);
    protected double percent;
    protected String progress = "";
    /**
     * Error text; empty means no error, and getError turns it back into an exception.
     */
    protected String error = "";

    public CellValue(String key, String name, String source, String target)
    {
        this.key = key;
        this.name = name;
        this.source = source;
        this.target = target;
        // Only the creation time is set here; the task stays Queued and has no file until it is
        // saved.
        created = new Date();
    }

    /**
     * Used by fromFile, which fills every field from the record.
     */
    protected CellValue()
    {
    }

    /** True when the file is a task record. */
    public static boolean isRecord(File f)
    {
        try
        {
            // A readable file counts as a record only when it has a state key; any read failure
            // answers false.
            return f.isFile() && read(f.getPath()).getProperty("state") != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Reads a record file; reads and writes of records take turns, so none is read half written. */
    protected static synchronized Properties read(String path) throws Exception
    {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(path))
        {
            p.load(in);
        }
        return p;
    }

    public static CellValue fromFile(String path) throws Exception
    {
        // Each missing key falls back to its default, but an unknown state name or a badly formed
        // number throws instead of giving a partial task.
        Properties p = read(path);
        CellValue task = new CellValue();
        task.file = path;
        task.key = p.getProperty("key", "");
        task.name = p.getProperty("name", "");
        task.source = p.getProperty("source", "");
        task.target = p.getProperty("target", "");
        task.state = JobState.valueOf(p.getProperty("state", JobState.Queued.name()));
        task.created = new Date(Long.parseLong(p.getProperty("created", "0")));
        task.started = new Date(Long.parseLong(p.getProperty("started", "0")));
        task.ended = new Date(Long.parseLong(p.getProperty("ended", "0")));
        task.current = new Date(Long.parseLong(p.getProperty("current", "0")));
        task.percent = Double.parseDouble(p.getProperty("percent", "0"));
        task.progress = p.getProperty("progress", "");
        task.error = p.getProperty("error", "");
        return task;
    }

    /** Writes the record into the file, keeping the other values the file holds. */
    public synchronized void save(String path) throws Exception
    {
        // The existing file is read first and only this task's keys are overwritten, so values
        // others stored in it survive the save.
        Properties p = new File(path).isFile() ? read(path) : new Properties();
        p.setProperty("key", key);
        p.setProperty("name", name);
        p.setProperty("source", source);
        p.setProperty("target", target);
        p.setProperty("state", state.name());
        p.setProperty("created", Long.toString(created.getTime()));
        p.setProperty("started", Long.toString(started.getTime()));
        p.setProperty("ended", Long.toString(ended.getTime()));
        p.setProperty("current", Long.toString(current.getTime()));
        p.setProperty("percent", Double.toString(percent));
        p.setProperty("progress", progress);
        p.setProperty("error", error);
        synchronized (CellValue.class)
        {
            try (FileOutputStream out = new FileOutputStream(path))
            {
                p.store(out, null);
            }
        }
        // Set only after the write succeeded, so a failed save leaves the old path.
        file = path;
    }

    public synchronized void begin()
    {
        state = JobState.Working;
        started = new Date();
        // Shares the same Date object as started, so the last-report time equals the start time
        // until setProgress runs.
        current = started;
    }

    public synchronized void setProgress(double percent, String message)
    {
        this.percent = percent;
        // A null message is stored as empty, since Properties cannot hold null values.
        progress = message == null ? "" : message;
        current = new Date();
    }

    /** Ends the task in the state; a failure keeps the error's message. */
    public synchronized void finish(JobState state, Exception e)
    {
        this.state = state;
        ended = new Date();
        current = ended;
        // Only a success forces 100 percent; other end states keep the last reported percent.
        if (state == JobState.FinishedSuccess)
            percent = 100;
        if (e != null)
            error = e.toString();
    }

    /** The task's record file. */
    public String getFile()
    {
        return file;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public String getSource()
    {
        return source;
    }

    public String getTarget()
    {
        return target;
    }

    public JobState getState()
    {
        return state;
    }

    public Date getCreatedDate()
    {
        return created;
    }

    public Date getStartDate()
    {
        return started;
    }

    public Date getEndDate()
    {
        return ended;
    }

    /** The time of the last progress report. */
    public Date getCurrentDate()
    {
        return current;
    }

    public double getPercentComplete()
    {
        return percent;
    }

    /** The last message of the running task. */
    public Object getProgress()
    {
        return progress;
    }

    public Exception getError()
    {
        // Builds a new plain Exception whose message is the saved text; the original type and
        // stack trace are not kept.
        return error.length() == 0 ? null : new Exception(error);
    }

    @Override
    public String toString()
    {
        return name;
    }
}
