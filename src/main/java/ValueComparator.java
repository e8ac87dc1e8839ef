/*
 * Orders Settings4 objects by ascending value; equal values and caught errors both give 0.
 */
import java.util.Comparator;

public class ValueComparator implements Comparator<Settings4>
{
	@Override
	public int compare(Settings4 a,Settings4 b)
	{
		try
		{
			if(a.value==b.value)
				return 0;
			if(a.value>=b.value)
				return 1;
			return -1;
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
		return 0;
	}
}
