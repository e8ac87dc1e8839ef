/*
 * Holds an int value with an empty history and a zero count; construction bumps ListStats.counter
 * by one when AppContext3.flowFlag is non-zero.
 */
import java.util.ArrayList;

public class IntSeries
{
	public int value;
	public ArrayList<Integer> history;
	public int count;
	 
	public IntSeries(final int value){
		final int current = ListStats.counter;
		this.history = new ArrayList<Integer>();
		this.count = 0;
		this.value = value;
		if (AppContext3.flowFlag != 0)
			ListStats.counter = current + 1;
	}
}
