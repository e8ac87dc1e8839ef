import java.util.ArrayList;

/**
 * Defines Start and End time for a data range
 */
public class TimeRange {

    /** Stores start time for data range */
    public double start;
    /** Stores end time for data range */
    public double end;
    /** Start Index */
    public int startIndex = 0;
    /** End index */
    public int endIndex = 0;
    /** Stores the label */
    public String label;
    /** Stores Sample Data */
    public ArrayList<Sample> entries= new ArrayList<Sample>();
}
