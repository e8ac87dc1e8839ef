/** The names of the columns the solvers and layers generate, numbered by iteration or layer,
 * and the default column list of a query. */
public class ColumnNames
{
    /** The column list that takes every column of a query's result. */
    public static final String[] DEFAULT = {};

    /**
     * Every method appends the index in decimal to a fixed prefix with no separator, so
     * lowColumn(2) is "Low2" and lowColumn(-1) is "Low-1"; the index is not checked.
     */
    public static String lowColumn(int index)
    {
        return "Low" + index;
    }

    public static String highColumn(int index)
    {
        return "High" + index;
    }

    public static String totalColumn(int index)
    {
        return "Total" + index;
    }

    public static String correctionColumn(int index)
    {
        return "Correction" + index;
    }

    public static String weightColumn(int index)
    {
        return "Weight" + index;
    }

    public static String rateColumn(int index)
    {
        return "Rate" + index;
    }

    public static String averageColumn(int index)
    {
        return "Average" + index;
    }

    public static String residualColumn(int index)
    {
        return "Residual" + index;
    }

    public static String valueColumn(int index)
    {
        return "Value" + index;
    }

    public static String stepColumn(int index)
    {
        return "Step" + index;
    }

    public static String offsetColumn(int index)
    {
        return "Offset" + index;
    }

    /**
     * horizon, attribute and forLayer follow the same rule: horizon(0) gives "Horizon0" and
     * forLayer(3) gives "Layer3".
     */
    public static String horizon(int index)
    {
        return "Horizon" + index;
    }

    public static String attribute(int index)
    {
        return "Attribute" + index;
    }

    public static String forLayer(int index)
    {
        return "Layer" + index;
    }

    /**
     * nameFor uses the "Point" prefix, so nameFor(12) is "Point12".
     */
    public static String nameFor(int index)
    {
        return "Point" + index;
    }

    /**
     * Each prefix is a distinct word, so names from different methods never coincide, even under
     * the case-blind name lookup of ColumnTable.
     */
    public static String primaryName(int index)
    {
        return "Primary" + index;
    }

    public static String secondaryName(int index)
    {
        return "Secondary" + index;
    }

    /**
     * tertiaryName(1) is "Tertiary1"; Primary, Secondary and Tertiary names with the same index
     * differ only in their prefix.
     */
    public static String tertiaryName(int index)
    {
        return "Tertiary" + index;
    }
}
