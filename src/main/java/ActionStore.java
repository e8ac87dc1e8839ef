/*
 * Keeps processing flows as plain text files in an actions folder under the open project; folder()
 * creates that folder on demand. getItems lists the file names in the folder in natural sort
 * order, and save writes the fully qualified class name of each module in the host's flow, one per
 * line.
 */
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

/** The saved actions of the open project: processing flows kept by name, each a file in the
 * project's actions folder that lists the classes of its modules, one a line. */
public class ActionStore
{
    /** The names of the saved actions. */
    public static class Items
    {
        protected ArrayList<String> names = new ArrayList<String>();

        public ArrayList<String> getNames()
        {
            return names;
        }
    }

    protected String folder()
    {
        // Creates the folder if it is missing on every call, so both methods work on a new
        // project; this needs an open project for getProjectDir.
        return FileUtil.makeDir(AppContext3.getInstance().getProjectDir(), "actions");
    }

    public Items getItems()
    {
        Items items = new Items();
        String[] files = new File(folder()).list();
        // list() returns null when the folder cannot be read, and the list then stays empty.
        if (files != null)
            items.names.addAll(Arrays.asList(files));
        // sort(null) uses natural String order, so uppercase names come before lowercase ones.
        items.names.sort(null);
        return items;
    }

    /** Saves the program's processing flow under the name; the code does not show what the flag
     * asks, so it is not read. */
    public void save(String name, boolean flag) throws Exception
    {
        // An existing action of the same name is overwritten, and try-with-resources closes the
        // file even if writing a module fails.
        try (PrintWriter out = new PrintWriter(new File(folder(), name)))
        {
            for (PluginBase module : AppContext3.getInstance().getHost().getModules())
                out.println(module.getClass().getName());
        }
    }
}
