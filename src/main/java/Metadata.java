/*
 * Holds string values and nested sections, both in insertion order, with typed getters that fall
 * back to a default when a key is missing or unparsable. store flattens the tree into Properties
 * with dotted prefixes. load splits every key on its dots, creating sections as it goes, and
 * merges into what is already held.
 */
import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/** Named values with named sections inside, kept in a properties file; a section's values are
 * stored under "section.key". */
public class Metadata
{
    protected LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, Metadata> sections = new LinkedHashMap<String, Metadata>();

    public String getString(String key, String def)
    {
        String s = values.get(key);
        return s == null ? def : s;
    }

    public void putString(String key, String value)
    {
        values.put(key, value);
    }

    public double getDouble(String key, double def)
    {
        try
        {
            String s = values.get(key);
            return s == null ? def : Double.parseDouble(s);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public void put(String key, double value)
    {
        values.put(key, Double.toString(value));
    }

    public Color getColor(String key, Color def)
    {
        try
        {
            String s = values.get(key);
            // Parsed as a signed ARGB int with alpha, matching putColor's getRGB; an opaque colour
            // is stored as a negative number.
            return s == null ? def : new Color(Integer.parseInt(s), true);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public void putColor(String key, Color color)
    {
        values.put(key, Integer.toString(color.getRGB()));
    }

    /** The section under the name, made empty where there is none. */
    public Metadata get(String name)
    {
        // Reading a missing section creates and keeps it, so later writes through the returned
        // section land in this tree.
        Metadata section = sections.get(name);
        if (section == null)
        {
            section = new Metadata();
            sections.put(name, section);
        }
        return section;
    }

    protected void copyTo(Properties p, String prefix)
    {
        for (Map.Entry<String, String> e : values.entrySet())
            p.setProperty(prefix + e.getKey(), e.getValue());
        for (Map.Entry<String, Metadata> e : sections.entrySet())
            e.getValue().copyTo(p, prefix + e.getKey() + ".");
    }

    public void store(String path) throws Exception
    {
        Properties p = new Properties();
        copyTo(p, "");
        try (FileOutputStream out = new FileOutputStream(path))
        {
            p.store(out, null);
        }
    }

    public void load(String path) throws Exception
    {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(path))
        {
            p.load(in);
        }
        for (String key : p.stringPropertyNames())
        {
            Metadata m = this;
            String k = key;
            int dot;
            // Every dot splits, so a top-level key put as "x.y" comes back as key y of section x.
            while ((dot = k.indexOf('.')) >= 0)
            {
                m = m.get(k.substring(0, dot));
                k = k.substring(dot + 1);
            }
            // Values are put without clearing first, so loading adds to and overwrites what is
            // already held.
            m.values.put(k, p.getProperty(key));
        }
    }
}
