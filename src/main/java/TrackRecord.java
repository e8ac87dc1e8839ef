/**
 * Plain mutable record of a label, index, count, flags, weight and offset.
 */
public class TrackRecord 
{	
	public String label;
	public int index;
	public int count;
	public int flags;	
	public double weight;	
	public double offset;
}
