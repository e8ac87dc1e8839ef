public class SampleRecord
{
	public int index;
	public double x;
	public double y;
	public double weight;
	public double value;	
	final SweepAnalysis owner;
	
	public static int nextId;
	protected SampleRecord(SweepAnalysis owner)
	{
		this.owner = owner;
	}
}
