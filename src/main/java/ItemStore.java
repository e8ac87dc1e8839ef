/*
 * Each item is a folder inside the project directory's items folder. getItems lists those folders,
 * and createItem makes one and then tells every listener with VersionAdded.
 */
import java.util.ArrayList;

/** The open project's named items, one folder each in its items folder; tells its listeners of
 * each item added. */
public class ItemStore
{
    protected ArrayList<SourceListener> listeners = new ArrayList<SourceListener>();

    public void addListener(SourceListener listener)
    {
        listeners.add(listener);
    }

    protected String getFolder()
    {
        // The path is joined with no separator, so the project directory must end with one.
        return AppContext3.getInstance().getProjectDir() + "items";
    }

    /** The names of the items, sorted. */
    public ArrayList<String> getItems()
    {
        return FileUtil.list(getFolder(), true);
    }

    /** Makes the item of that name where it is missing; returns its name. */
    public String createItem(String name)
    {
        FileUtil.makeDir(getFolder(), name);
        // Listeners are iterated over a copy, so one may register another during notification.
        // They are told even if the folder already existed.
        for (SourceListener listener : new ArrayList<SourceListener>(listeners))
            listener.onVersionAdded(name, StoreEventType.VersionAdded);
        return name;
    }
}
