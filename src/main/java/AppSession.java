/*
 * Collects the settings of one import wizard run. Field initializers run in declaration order
 * before the constructor body. As a result, workspace is built around schema, and config receives
 * this session, before schema.initialize() runs. Gain and weight start at 1, the flags start true
 * or false as declared, and the other numbers start at zero.
 */
import java.util.ArrayList;

/** The state of one import wizard: the new project's name and settings, its files, the
 * trace-header layout and how the traces are read. */
public class AppSession
{
    public static int abortFlag;

    public String name;
    /** The files' format code. */
    public String path = "";
    /** The unit of the coordinates. */
    public String type = "";
    /** The project's comment. */
    public TextValue mode = new TextValue();
    /**
     * Starts empty; the wizard's files are appended here in the order they are chosen.
     */
    public ArrayList<String> files = new ArrayList<String>();
    public ColumnSchema schema = new ColumnSchema();
    public SchemaSource workspace = new SchemaSource(schema);
    public ReadConfig config = new ReadConfig(this);

    public double x0;
    public double y0;
    public boolean enabled = true;
    public float spacing;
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

    public AppSession()
    {
        schema.initialize();
    }
}
