import java.util.ArrayList;

/** One summary row: its number, the total and average of its items, and the items. */
public class ResultRow
{
    public int number;
    public int total;
    /**
     * An int, so it holds whole numbers only.
     */
    public int average;
    public ArrayList<Object> items = new ArrayList<Object>();
}
