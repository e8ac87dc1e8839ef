/** A monitor of channel levels; it keeps a ChannelState2 per channel. */
public class ChannelMonitor
{
}
