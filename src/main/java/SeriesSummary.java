public class SeriesSummary
{
	public double minValue;
	public double maxValue;
	public double avgValue;
	public double sumValue;
	public double lastValue;
	public int count;
	public int index;
	
	final WeightedPointLayer owner;
	
	public SeriesSummary(WeightedPointLayer layer)
	{
		owner=layer;
	}
}
