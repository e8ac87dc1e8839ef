/*
 * Holds one survey's description for project creation: free-form attributes keyed by name in a
 * map, where an absent key reads as null, a header layout, and public geometry and display fields.
 * New instances start enabled, with gain and weight 1, an empty tag and label, and every other
 * number zero; isActive just reports enabled.
 */
import java.util.HashMap;

/** The description of one survey to make a project of: its named attributes (folder, name,
 * format, unit, comment, files), its header layout and its geometry and display settings. */
public class SeismicDataSet
{
    public HashMap<String, Object> attributes = new HashMap<String, Object>();
    public ColumnSchema columns;

    public boolean enabled = true;
    public float spacing;
    public double x0;
    public double y0;
    public float offset;
    public String tag = "";
    public String label = "";
    public int style;
    public boolean locked;
    public float minValue;
    public float maxValue;
    public boolean hidden;
    public float rangeMin;
    public float rangeMax;
    public int unitCode;
    public float gain = 1;
    public float bias;
    public float weight = 1;

    /** True when the survey is in use (enabled). */
    public boolean isActive()
    {
        return enabled;
    }
}
