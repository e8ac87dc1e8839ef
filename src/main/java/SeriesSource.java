/** A source of series values, counted column by column by its StepCounters. */
public class SeriesSource
{
}
