/*
 * A single-constant enum whose static fields hold state shared by every caller. The mode starts
 * Interactive, and values maps names to arbitrary objects, where a later put under the same key
 * replaces the earlier one.
 */
import java.util.HashMap;
import java.util.Map;

/** The kind of a data tab, and the state a processing run shares: its mode and the attributes of
 * the part being processed (such as the file it was read from). */
public enum AppState
{
    Geometry;

    public static Mode mode = Mode.Interactive;
    public static boolean extendedMode;
    public static Map<String, Object> values = new HashMap<String, Object>();
}
