/*
 * Keeps all settings as strings in a java.util.Properties and converts them on the way in and out:
 * set stores numbers and flags as their toString text, and the typed get overloads parse that text
 * back, falling back to the given default. load replaces the whole set from a file and save writes
 * all of it out, so a caller loads, edits with set, then saves.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** A small file of typed settings: text, numbers and flags by key. */
public class Properties
{
    protected java.util.Properties values = new java.util.Properties();

    /** Reads the file where there is one; a missing file leaves the settings empty. */
    public void load(String path) throws Exception
    {
        // Cleared before the file check, so loading from a missing path leaves no values from an
        // earlier load.
        values.clear();
        if (!new File(path).isFile())
            return;
        try (FileInputStream in = new FileInputStream(path))
        {
            values.load(in);
        }
    }

    public void save(String path) throws Exception
    {
        try (FileOutputStream out = new FileOutputStream(path))
        {
            values.store(out, null);
        }
    }

    public String get(String key, String def)
    {
        return values.getProperty(key, def);
    }

    public double get(String key, double def)
    {
        try
        {
            // A stored value that doesn't parse, such as "abc", gives def instead of an exception.
            return Double.parseDouble(values.getProperty(key, Double.toString(def)));
        }
        catch (Exception e)
        {
            return def;
        }
    }

    public boolean get(String key, boolean def)
    {
        // parseBoolean reads anything but "true" (any case) as false, so a stored "yes" gives
        // false, not def.
        return Boolean.parseBoolean(values.getProperty(key, Boolean.toString(def)));
    }

    public void set(String key, String value)
    {
        values.setProperty(key, value);
    }

    public void set(String key, double value)
    {
        values.setProperty(key, Double.toString(value));
    }

    public void set(String key, boolean value)
    {
        values.setProperty(key, Boolean.toString(value));
    }
}
