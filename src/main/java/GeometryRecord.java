/*
 * One survey line: its number, first and last station, station count and a growable list of named
 * values.
 */
import java.util.ArrayList;

/** A geometry line of the survey: its number, the first and last station, how many stations it
 * holds, and its named values. */
public class GeometryRecord
{
    public int id;
    public double start;
    public double end;
    public int count;
    public ArrayList<GeometryItem> items = new ArrayList<GeometryItem>();
}
