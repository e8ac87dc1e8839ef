/*
 * Loads a trace-header layout into a shared ColumnSchema and remembers where it came from. setFile
 * loads the given file, setDirectory loads the project's columns file only when it exists, and
 * both record the path. closeDirectory forgets the path but keeps the loaded layout, and
 * resetConfiguration reinitializes the layout.
 */
import java.io.File;

/** Where an import takes its trace-header layout from: a layout file, or the folder of an
 * earlier project (its columns file); without either the standard layout stays. */
public class SchemaSource
{
    protected ColumnSchema schema;
    protected String path;

    public SchemaSource(ColumnSchema schema)
    {
        this.schema = schema;
    }

    public String getPath()
    {
        return path;
    }

    public boolean hasValidPath()
    {
        return FileUtil.exists(path);
    }

    /** True when the layout has fields. */
    public boolean isValid()
    {
        return !schema.getColumns().isEmpty();
    }

    public void closeDirectory()
    {
        path = null;
    }

    public void resetConfiguration()
    {
        schema.initialize();
    }

    public void setDirectory(String dir)
    {
        path = dir;
        File file = new File(dir, ProjectWriter.COLUMNS_FILE);
        if (file.exists())
            schema.load(file.getPath());
    }

    public void setFile(String file)
    {
        path = file;
        schema.load(file);
    }
}
