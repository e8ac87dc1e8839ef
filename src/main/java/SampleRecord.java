/**
 * Plain record of an index, x and y position, weight and value, tied to its owning SweepAnalysis.
 */
public class SampleRecord
{
	public int index;
	public double x;
	public double y;
	public double weight;
	public double value;	
	final SweepAnalysis owner;
	
	public static int nextId;
	public static int flowState;
	protected SampleRecord(SweepAnalysis owner)
	{
		this.owner = owner;
	}
}
