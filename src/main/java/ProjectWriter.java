/*
 * Builds project folders on disk. The message constructor writes every SeismicDataSet in the
 * message and, when the message carries settings, merges the projects they list; it logs errors
 * instead of throwing them. write stores the data set's attributes and public scalar fields in a
 * properties file, saves the column layout, and then reads every trace header of the listed SEG-Y
 * files into a trace table. importData is the entry point that throws, reusing write for one file.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Writes a new project folder under AppContext2.dataDir(): from a data-set description (its
 * attributes and settings in the project file, its header layout in the columns file), or by
 * merging the projects a merge names into one. As the import parser of the task queue, it makes
 * the project of a task's SEG-Y file. */
public class ProjectWriter implements Owner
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

    /** The parser StorageManager makes by name for a queued import task. */
    public ProjectWriter()
    {
    }

    /**
     * Leaves the project name to the value found under NAME_KEY in the data set's attributes or in
     * the settings.
     */
    public ProjectWriter(Message msg)
    {
        this(msg, null);
    }

    public ProjectWriter(Message msg, String name)
    {
        try
        {
            for (Object content : msg.getContent())
                if (content instanceof SeismicDataSet)
                    write((SeismicDataSet) content, name);
            if (msg.getSettings() != null)
                merge(msg.getSettings().values, name);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The task's source, a SEG-Y file, becomes the project named after the task's target, its
     * traces read with the default header layout; a source that is no readable SEG-Y file fails
     * the task. */
    public void importData(Metadata meta, CellValue task, ImportThread thread) throws Exception
    {
        DumpReader reader = new DumpReader();
        reader.open(task.getSource());
        if (!reader.isValid())
            throw new java.io.IOException("No readable SEG-Y file: " + task.getSource());
        SeismicDataSet set = new SeismicDataSet();
        // The source is stored as a one-element list, the form writeTraces expects under
        // FILES_KEY.
        set.attributes.put(FILES_KEY, List.of(task.getSource()));
        thread.setProgress(0, task.getSource());
        // Only the last path element of the target names the project, so a target of data/Survey1
        // makes the project Survey1.
        write(set, new File(task.getTarget()).getName());
    }

    protected File projectDir(String name, Map<String, Object> values) throws Exception
    {
        // An explicit name takes precedence; the map's value is used only when name is null and
        // that value is a String.
        if (name == null && values.get(NAME_KEY) instanceof String)
            name = (String) values.get(NAME_KEY);
        // A blank name or one that fails the character check throws before any folder is made.
        if (name == null || name.trim().length() == 0 || !NameValidator.hasValidChars(name, true, true, true))
            throw new IllegalArgumentException("No valid project name: " + name);
        File dir = new File(AppContext2.dataDir(), name);
        // mkdirs also creates missing parents and does nothing when the folder exists, so an
        // existing project folder is written into.
        dir.mkdirs();
        return dir;
    }

    /** A data set without a header layout gets the default one. */
    protected void write(SeismicDataSet set, String name) throws Exception
    {
        if (set.columns == null)
        {
            set.columns = new ColumnSchema();
            set.columns.initialize();
        }
        File dir = projectDir(name, set.attributes);
        Properties p = new Properties();
        p.setProperty("kind", set.getClass().getName());
        for (Map.Entry<String, Object> e : set.attributes.entrySet())
            p.setProperty(e.getKey(), text(e.getValue()));
        // Public instance fields of SeismicDataSet, apart from the layout and any Map, are written
        // after the attributes, so a field replaces an attribute with the same key.
        for (Field f : SeismicDataSet.class.getFields())
        {
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != ColumnSchema.class && !Map.class.isAssignableFrom(f.getType()))
                p.setProperty(f.getName(), text(f.get(set)));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, PROJECT_FILE)))
        {
            p.store(out, null);
        }
        // The layout is saved before the traces are read with it.
        set.columns.save(new File(dir, COLUMNS_FILE).getPath());
        writeTraces(set, dir);
    }

    /** Writes the project's trace table: one row per trace of its files in order, with the
     * header values its layout reads. */
    protected void writeTraces(SeismicDataSet set, File dir) throws Exception
    {
        if (!(set.attributes.get(FILES_KEY) instanceof List))
            return;
        ColumnTable table = new ColumnTable();
        table.setTitle(DataStore.TRACE_TABLE);
        DataTable traces = new DataTable();
        for (Object path : (List<?>) set.attributes.get(FILES_KEY))
        {
            DumpReader reader = new DumpReader();
            reader.open(String.valueOf(path));
            reader.setSchema(set.columns);
            // Reads in batches of at most 10000 traces: 25000 traces give batches of 10000, 10000
            // and 5000.
            for (int first = 0; first < reader.getTraceCount(); first += 10000)
            {
                int[] indices = new int[Math.min(10000, reader.getTraceCount() - first)];
                for (int i = 0; i < indices.length; i++)
                    indices[i] = first + i;
                // Clears the previous batch before the next one is read into the same table.
                traces.reset(false);
                reader.read(traces, indices, indices.length, true, false);
                int[] columns = new int[traces.getColumns().getColumnCount()];
                for (int c = 0; c < columns.length; c++)
                {
                    ColumnRef column = traces.getColumns().getColumn(c);
                    // Maps each header column of this batch to a table column, by the name built
                    // from the column's group and name.
                    columns[c] = table.addColumn(DataFields.columnName(column.group, column.name), column.type);
                }
                for (int t = 0; t < traces.getTraceCount(); t++)
                {
                    int row = table.addRow();
                    for (int c = 0; c < columns.length; c++)
                        table.setValue(row, columns[c], traces.getTrace(t).getValues().getDouble(c));
                }
            }
        }
        // Nothing is saved when no batch added a column, for example when every file has zero
        // traces.
        if (table.getColumnCount() > 0)
            table.save(dir.getPath());
    }

    protected static String text(Object value)
    {
        // Lists are joined with the platform path separator, so [a, b] becomes a:b on Unix and a;b
        // on Windows; any other value, null included, goes through String.valueOf.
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
        // A missing or non-list selection stops the merge before any folder is created.
        if (!(values.get(SELECTION_KEY) instanceof List))
            throw new IllegalArgumentException("No projects to merge");
        List<?> selection = (List<?>) values.get(SELECTION_KEY);
        File dir = projectDir(name, values);
        for (Object project : selection)
            copy(new File(AppContext2.dataDir(), String.valueOf(project)), new File(dir, String.valueOf(project)));
        Properties p = new Properties();
        // The new project file holds only the merged list, none of the source projects'
        // attributes.
        p.setProperty("merged", text(selection));
        try (FileOutputStream out = new FileOutputStream(new File(dir, PROJECT_FILE)))
        {
            p.store(out, null);
        }
    }

    protected static void copy(File from, File to) throws Exception
    {
        // Recurses through directories, creating each target folder before copying its children.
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
