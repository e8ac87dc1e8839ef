/**
 * Holds six-slot x, y and weight arrays for the Settings2 that created it.
 */
public class ChannelData
{
	public double[] xs;
	public double[] ys;
	public double[] weights;
	
	final Settings2 owner;
	
	protected ChannelData(final Settings2 value)
	{
		owner=value;
		xs=new double[6];
		ys=new double[6];
		weights=new double[6];
	}
}
