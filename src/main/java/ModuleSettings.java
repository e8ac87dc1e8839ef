/*
 * Keeps a module's settings as boxed values in one map keyed by name, with typed getters that
 * return the caller's default when the key is missing or holds another type.
 */
import java.util.HashMap;

/** The settings of one processing module, by key. A value that is not of the asked type gives the default. */
public class ModuleSettings
{
    protected HashMap<String, Object> values = new HashMap<String, Object>();

    public double getDouble(String key, double def)
    {
        Object v = values.get(key);
        // Any Number is accepted, so an int stored with putInt reads back as a double.
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    public int getInt(String key, int def)
    {
        Object v = values.get(key);
        // Only an Integer matches: after setValue("n", 3.0), getInt("n", 5) gives 5.
        return v instanceof Integer ? (Integer) v : def;
    }

    public boolean getValue(String key, boolean def)
    {
        Object v = values.get(key);
        // A missing key gives null, which fails instanceof, so the default comes back.
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public void setValue(String key, double value)
    {
        values.put(key, value);
    }

    public void setValue(String key, boolean value)
    {
        values.put(key, value);
    }

    public void putInt(String key, int value)
    {
        // A later put under the same key replaces the earlier value, whatever its type.
        values.put(key, value);
    }
}
