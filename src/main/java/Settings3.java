/*
 * Keeps preferences as string properties, loaded lazily on first access from a file in the home
 * folder and written back whole after every put. Typed getters parse the stored text and fall back
 * to the default when a key is missing or does not parse; typed puts store the value's toString.
 * Lists live only in memory for the run and are never written to the file, though contains reports
 * them too.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JTextField;

/** The program's preferences: typed values by key, kept in settings.properties in the
 * program's home folder. A value that does not read as the asked type gives the default. */
public class Settings3
{
    /**
     * Null until the first values() call; loaded once per run, so later edits to the file are not
     * seen.
     */
    protected static Properties values;
    protected static HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

    protected static synchronized Properties values()
    {
        if (values == null)
        {
            values = new Properties();
            File file = file();
            // A missing file leaves the set empty, so every getter returns its default.
            if (file.exists())
            {
                try (FileInputStream in = new FileInputStream(file))
                {
                    values.load(in);
                }
                catch (Exception e)
                {
                    ErrorLog.log(e);
                }
            }
        }
        return values;
    }

    protected static File file()
    {
        return new File(AppContext2.homeDir(), "settings.properties");
    }

    protected static synchronized void save()
    {
        try
        {
            File file = file();
            // Creates the home folder, so the first save works even before that folder exists.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file))
            {
                // Writes every property, so each put rewrites the whole file.
                values().store(out, null);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public static boolean contains(String key)
    {
        return values().containsKey(key) || lists.containsKey(key);
    }

    public static String get(String key, String def)
    {
        return values().getProperty(key, def);
    }

    public static double get(String key, double def)
    {
        try
        {
            String s = values().getProperty(key);
            // "2.5" gives 2.5; "abc" or "" throws and gives def.
            return s == null ? def : Double.parseDouble(s);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static int get(String key, int def)
    {
        try
        {
            String s = values().getProperty(key);
            // "2.5" does not parse as an int, so it also gives def.
            return s == null ? def : Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static boolean get(String key, boolean def)
    {
        String s = values().getProperty(key);
        // Case-sensitive: "TRUE" or "yes" gives def.
        if ("true".equals(s))
            return true;
        if ("false".equals(s))
            return false;
        return def;
    }

    public static void put(String key, String value)
    {
        // Null is stored as "", so get with a String default later returns "", while the numeric
        // getters return their default.
        values().setProperty(key, value == null ? "" : value);
        save();
    }

    public static void put(String key, double value)
    {
        put(key, Double.toString(value));
    }

    public static void put(String key, int value)
    {
        put(key, Integer.toString(value));
    }

    public static void put(String key, boolean value)
    {
        put(key, Boolean.toString(value));
    }

    /** The list kept under the key; changes to it are kept for the rest of the run. */
    public static synchronized ArrayList<String> getList(String key)
    {
        // Any getList call adds the key, so contains is true for it afterwards even when the list
        // stays empty.
        ArrayList<String> list = lists.get(key);
        if (list == null)
        {
            list = new ArrayList<String>();
            lists.put(key, list);
        }
        return list;
    }

    /** Shows the stored value, or the default, in the field. */
    public static void bind(JTextField field, String key, double def)
    {
        // Writes the field only; the text is not read back or stored. Default 25, for example,
        // shows as "25.0".
        field.setText(Double.toString(get(key, def)));
    }
}
