/**
 * Per-channel state for a ChannelMonitor; baseline and peak start marked invalid, counters at
 * zero.
 */
public class ChannelState2
{
	public double lastValue;
	public double baseline;
	public boolean hasBaseline;
	public double peak;
	public boolean peakValid;
	public int hits;
	public int misses;
	
	final ChannelMonitor owner;
	
	protected ChannelState2(final ChannelMonitor value)
	{
		owner=value;
		hasBaseline=false;
		peakValid=false;
	}
}
