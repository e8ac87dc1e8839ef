/**
 * Holds a start time and an end time, both set by the constructor.
 */
public class TimeRange2
{
	public TimeRange2(long _startTime,long _endTime)
	{
		startTime=_startTime;
		endTime=_endTime;
	}
	public long startTime=0;
	public long endTime=0;
}
