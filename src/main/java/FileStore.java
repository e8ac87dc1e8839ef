/*
 * Keeps import tasks as record files in baseDir, each with a metadata file, plus a queue of Jobs
 * waiting to start. addTask writes both files and queues the job; execute drains the queue into
 * StorageManager. refresh compares each record file's last-modified time with the previous look,
 * reads the changed ones, and tells the matching per-key callbacks and every global callback on
 * the Swing event thread. A daemon timer drives refresh every second while other methods may run
 * on any thread, so the queue and callback lists are guarded by this object's lock.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.UUID;

import javax.swing.SwingUtilities;

/** The import tasks kept as record files in a folder, with the queue of those waiting to run.
 * A timer looks the folder over every second and tells the callbacks of each task that changed. */
public class FileStore
{
    /**
     * Folder listed for record files. Records are written to paths from StorageManager, so those
     * paths must lie in this folder for refresh to see them.
     */
    protected String baseDir;
    protected ArrayList<Job> jobs = new ArrayList<Job>();
    protected ArrayList<NamedEntry> callbacks = new ArrayList<NamedEntry>();
    protected ArrayList<EntryValue> listeners = new ArrayList<EntryValue>();
    /**
     * Last-modified time of every record file seen at the latest refresh, keyed by path; replaced
     * whole on each refresh.
     */
    protected HashMap<String, Long> stamps = new HashMap<String, Long>();
    /**
     * Last parsed record per path, used to hand callbacks the old value next to the new one.
     */
    protected HashMap<String, CellValue> known = new HashMap<String, CellValue>();
    /**
     * A daemon thread, so it does not keep the program alive.
     */
    protected Timer timer = new Timer(true);

    public FileStore(String baseDir)
    {
        this.baseDir = baseDir;
        // Fills stamps and known before any callback can be added, so tasks already on disk are
        // not later announced as changes.
        refresh();
        timer.schedule(new RefreshTask(this), 1000, 1000);
    }

    /** Makes a task that imports source into target with the parser class, and queues it. */
    public void addTask(String name, String source, String target, String parser) throws Exception
    {
        StorageManager manager = StorageManager.getInstance();
        // A random UUID key names both the metadata file and the record file of the task.
        String key = UUID.randomUUID().toString();
        Metadata meta = new Metadata();
        meta.putString("source", source);
        meta.putString("target", target);
        meta.putString("parser", parser);
        // Metadata is stored before the record, so once refresh sees the record, its parser
        // settings already exist.
        meta.store(manager.getMetaPath(key));
        new CellValue(key, name, source, target).save(manager.getDataPath(key));
        addJob(new Job(key, parser));
        // An immediate refresh announces the new task without waiting for the timer.
        refresh();
    }

    public synchronized void addJob(Job job)
    {
        jobs.add(job);
    }

    public synchronized void removeJob(Job job)
    {
        jobs.remove(job);
    }

    public synchronized boolean isJobQueued(Job job)
    {
        return jobs.contains(job);
    }

    /** Starts the imports of the queue; one that cannot start is marked failed. */
    public void execute()
    {
        ArrayList<Job> run;
        // Takes the whole queue in one locked step and runs the imports outside the lock, so slow
        // starts do not block addJob or refresh.
        synchronized (this)
        {
            run = new ArrayList<Job>(jobs);
            jobs.clear();
        }
        StorageManager manager = StorageManager.getInstance();
        for (Job job : run)
        {
            try
            {
                manager.startImport(job.key, job.parser);
            }
            catch (Exception e)
            {
                ErrorLog.log(e);
                try
                {
                    // A task that could not start has its record rewritten as FinishedFailure with
                    // the exception, so watchers see it end.
                    String path = manager.getDataPath(job.key);
                    CellValue task = CellValue.fromFile(path);
                    task.finish(JobState.FinishedFailure, e);
                    task.save(path);
                }
                catch (Exception e2)
                {
                    ErrorLog.log(e2);
                }
            }
        }
        // Picks up the records rewritten above and any changes the started imports made.
        refresh();
    }

    /** Tells the callback of the changes of the task of that key. */
    public synchronized void attachCallback(String key, EntryValue callback)
    {
        // No duplicate check; attaching the same key and callback twice gives two calls per
        // change.
        callbacks.add(new NamedEntry(key, callback));
    }

    public synchronized boolean detachCallback(String key, EntryValue callback)
    {
        // Removes every entry whose key matches and whose callback is the very same object (==).
        // It returns whether any entry was removed.
        return callbacks.removeIf(c -> c.name.equals(key) && c.value == callback);
    }

    /** Tells the callback of the changes of every task. */
    public synchronized void addCallback(EntryValue callback)
    {
        // No duplicate check here either; adding a callback twice notifies it twice per change.
        listeners.add(callback);
    }

    /** Takes the task of the record file off the store, halting it when it runs. */
    public void addFile(String path)
    {
        try
        {
            // Halts a running import, drops any queued job of the task, then deletes the record
            // and the metadata. Errors are logged and refresh still runs, reporting the task gone
            // with a null new value.
            CellValue task = CellValue.fromFile(path);
            ImportThread thread = StorageManager.getInstance().taskQueue.findByName(task.getKey());
            if (thread != null)
                thread.halt();
            synchronized (this)
            {
                // Matched by key, so every queued job of this task is dropped.
                jobs.removeIf(j -> j.key.equals(task.getKey()));
            }
            for (File f : new File[] {new File(path), new File(StorageManager.getInstance().getMetaPath(task.getKey()))})
                if (f.isFile())
                    f.delete();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        refresh();
    }

    public CellValue readFile(String path) throws Exception
    {
        return CellValue.fromFile(path);
    }

    /** The record files of the tasks in that state, oldest first. */
    public ArrayList<String> listEntries(JobState state) throws Exception
    {
        ArrayList<String> entries = new ArrayList<String>();
        for (String path : listAllEntries())
        {
            // Parses every record in full on each call, so the cost grows with the number of
            // tasks.
            if (CellValue.fromFile(path).getState() == state)
                entries.add(path);
        }
        return entries;
    }

    /** The record files of all tasks, oldest first. */
    public ArrayList<String> listAllEntries() throws Exception
    {
        ArrayList<String> entries = new ArrayList<String>();
        File[] files = new File(baseDir).listFiles();
        // listFiles returns null when baseDir is missing or is not a folder; that counts as no
        // tasks.
        if (files == null)
            return entries;
        HashMap<String, Long> created = new HashMap<String, Long>();
        for (File f : files)
        {
            if (CellValue.isRecord(f))
            {
                entries.add(f.getPath());
                // Reads the creation date of each record for sorting; a record that fails to parse
                // throws out of the whole listing.
                created.put(f.getPath(), CellValue.fromFile(f.getPath()).getCreatedDate().getTime());
            }
        }
        // Ties in creation time are broken by path, so the same files always come out in the same
        // order.
        entries.sort(Comparator.comparing((String p) -> created.get(p)).thenComparing(p -> p));
        return entries;
    }

    /** Looks the tasks over and tells the callbacks of those that changed. */
    public synchronized void refresh()
    {
        try
        {
            HashMap<String, Long> now = new HashMap<String, Long>();
            for (String path : listAllEntries())
                now.put(path, new File(path).lastModified());
            ArrayList<String> changed = new ArrayList<String>();
            // A path counts as changed if its time differs from the last look or it has no earlier
            // stamp; the next loop adds paths whose file has gone.
            for (String path : now.keySet())
                if (!now.get(path).equals(stamps.get(path)))
                    changed.add(path);
            for (String path : stamps.keySet())
                if (!now.containsKey(path))
                    changed.add(path);
            // Stamps are replaced before the records are read, so a record that fails to parse
            // below is not retried until its file changes again.
            stamps = now;
            for (String path : changed)
            {
                CellValue newValue = now.containsKey(path) ? CellValue.fromFile(path) : null;
                // For a vanished task, known drops the entry and yields its last value. Otherwise
                // put stores the new value and returns the previous one, which is null on first
                // sight. A record edited twice gives old as the first parse and new as the second.
                CellValue oldValue = newValue == null ? known.remove(path) : known.put(path, newValue);
                CellValue task = newValue != null ? newValue : oldValue;
                // task is null only when a vanished file was never parsed, and then nothing is
                // sent.
                if (task != null)
                    notifyChange(task.getKey(), oldValue, newValue);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected void notifyChange(String key, CellValue oldValue, CellValue newValue)
    {
        // Targets are gathered while refresh holds the lock, then delivered later on the Swing
        // event thread, so a callback may attach or detach without disturbing this list.
        ArrayList<EntryValue> targets = new ArrayList<EntryValue>();
        for (NamedEntry c : callbacks)
            if (c.name.equals(key))
                targets.add(c.value);
        targets.addAll(listeners);
        // Runs after refresh has returned: per-key callbacks first, then the global ones in the
        // order they were added.
        SwingUtilities.invokeLater(() -> {
            for (EntryValue target : targets)
                target.onTaskChanged(key, oldValue, newValue);
        });
    }
}
