import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Writes a new project folder under AppContext2.dataDir(): from a data-set description (its
 * attributes and settings in the project file, its header layout in the columns file), or by
 * merging the projects a merge names into one. */
public class ProjectWriter
{
    public static final String PROJECT_FILE = "project.properties";
    public static final String COLUMNS_FILE = "columns." + ColumnSchema.fileExtensions[0];

    /** The keys StartupLauncher and NameSelectDialog give a data set's name, the merged projects,
     * the data folder and the files under; theirs are hidden strings, blank here, so these are
     * blank too. */
    public static final String NAME_KEY = "";
    public static final String SELECTION_KEY = "";
    public static final String FOLDER_KEY = "";
    public static final String FILES_KEY = "";

    public ProjectWriter(Message msg)
    {
        this(msg, null);
    }

    public ProjectWriter(Message msg, String name)
    {
        try
        {
            if (msg.getContent() instanceof SeismicDataSet)
                write((SeismicDataSet) msg.getContent(), name);
            else if (msg.getSettings() != null)
                merge(msg.getSettings().values, name);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected File projectDir(String name, Map<String, Object> values) throws Exception
    {
        if (name == null && values.get(NAME_KEY) instanceof String)
            name = (String) values.get(NAME_KEY);
        if (name == null || name.trim().length() == 0 || !NameValidator.hasValidChars(name, true, true, true))
            throw new IllegalArgumentException("No valid project name: " + name);
        File dir = new File(AppContext2.dataDir(), name);
        dir.mkdirs();
        return dir;
    }

    protected void write(SeismicDataSet set, String name) throws Exception
    {
        File dir = projectDir(name, set.attributes);
        Properties p = new Properties();
        p.setProperty("kind", set.getClass().getName());
        for (Map.Entry<String, Object> e : set.attributes.entrySet())
            p.setProperty(e.getKey(), text(e.getValue()));
        for (Field f : SeismicDataSet.class.getFields())
        {
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != ColumnSchema.class && !Map.class.isAssignableFrom(f.getType()))
                p.setProperty(f.getName(), text(f.get(set)));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, PROJECT_FILE)))
        {
            p.store(out, null);
        }
        if (set.columns != null)
            set.columns.save(new File(dir, COLUMNS_FILE).getPath());
    }

    protected static String text(Object value)
    {
        if (value instanceof List)
        {
            StringBuilder b = new StringBuilder();
            for (Object item : (List<?>) value)
                b.append(b.length() > 0 ? File.pathSeparator : "").append(item);
            return b.toString();
        }
        return String.valueOf(value);
    }

    /** Copies each named project into a folder of its own name in the new project. */
    protected void merge(Map<String, Object> values, String name) throws Exception
    {
        if (!(values.get(SELECTION_KEY) instanceof List))
            throw new IllegalArgumentException("No projects to merge");
        List<?> selection = (List<?>) values.get(SELECTION_KEY);
        File dir = projectDir(name, values);
        for (Object project : selection)
            copy(new File(AppContext2.dataDir(), String.valueOf(project)), new File(dir, String.valueOf(project)));
        Properties p = new Properties();
        p.setProperty("merged", text(selection));
        try (FileOutputStream out = new FileOutputStream(new File(dir, PROJECT_FILE)))
        {
            p.store(out, null);
        }
    }

    protected static void copy(File from, File to) throws Exception
    {
        if (from.isDirectory())
        {
            to.mkdirs();
            for (String child : FileUtil.list(from.getPath(), false))
                copy(new File(from, child), new File(to, child));
        }
        else
            FileUtil.copy(from.getPath(), to.getPath());
    }
}
