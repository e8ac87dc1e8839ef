/*
 * Orders ScoredItem objects by ascending score; any exception, such as a null item, is logged and
 * the pair is treated as equal.
 */
import java.util.Comparator;

public class ScoredItemComparator implements Comparator<ScoredItem>
{
	/** Compares two items by their score. */
	@Override
	public int compare(ScoredItem e1, ScoredItem e2)
	{
		try
		{
            //ascending order
            if (e1.score ==(e2.score))
			    return 0;
            else if (e1.score >=(e2.score))
			    return 1;
            else
			    return -1;
		}
		catch (Exception x) { ErrorLog.log(x); return 0; }
	}
}
