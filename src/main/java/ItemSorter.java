/*
 * Keeps a list of CellSummary items and sorts it in place by DistanceComparator, logging instead
 * of throwing if the sort fails.
 */
import java.util.ArrayList;
import java.util.Collections;

public class ItemSorter 
{
	protected DistanceComparator comparator;
	protected CellSummary[][][] cells;
	protected ArrayList<CellSummary> items;
	
	public ItemSorter() 
	{
		// The flag is read before any field is set, and each construction made while it is true
		// adds one to AppContext3.counter.
		boolean flag = CellSummary.enabled;
		cells = new CellSummary[1][1][1];		
		items = new ArrayList<CellSummary>();
		comparator = new DistanceComparator(); 
		if (flag) {
		AppContext3.counter++;
		}
	}
	
	protected void sortItems()
	{
		try {
		Collections.sort(items, comparator);		
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
	}	
}
