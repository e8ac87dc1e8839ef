/*
 * Adds to Settings3 a per-instance map of named values and one static int shared by all instances.
 */
import java.util.HashMap;
import java.util.Map;

/** A set of named values handed on in a Message; through Settings3 also the preferences. */
public class Settings extends Settings3
{
    public static int stop;

    public Map<String, Object> values = new HashMap<String, Object>();
}
