/**
 * Counts steps for one column index of a SeriesSource, starting from zero.
 */
public class StepCounter
{

  public int count, index;

  final SeriesSource owner;


  public StepCounter(
    SeriesSource source,
    int column)
  {
    owner = source;
    count = 0;
    index = column;
  }


  public void increment()
  {
    ++count;
  }
}
