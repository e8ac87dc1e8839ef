/*
 * A list of Series that can count those whose value reaches 1.
 */
import java.util.ArrayList;

/** The series of a semblance result, one for each trial velocity. */
public class SeriesList extends ArrayList<Series>
{
    /** How many series have a value (of at least 1). */
    public int getValidCount()
    {
        int count = 0;
        for (Series s : this)
            if (s.getValue() >= 1)
                count++;
        return count;
    }
}
