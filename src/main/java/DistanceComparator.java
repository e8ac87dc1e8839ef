/*
 * Orders cell summaries by ascending maxDistance; equal values, NaN, or an exception (logged, e.g.
 * a null argument) all give 0.
 */
import java.util.Comparator;

public class DistanceComparator implements Comparator<CellSummary>{

	@Override
	public int compare(CellSummary o1, CellSummary o2){
		try {
			if(o1.maxDistance < o2.maxDistance){
				return -1;
			}else if(o1.maxDistance > o2.maxDistance){
				return 1;
			}
		} catch (Exception e){
			ErrorLog.log(e);
		}		
		return 0;
	}
}
