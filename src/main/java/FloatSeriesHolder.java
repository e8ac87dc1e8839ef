/**
 * Holds paired float X and Y arrays, a validity flag and the owning HelperUtil.
 */
public class FloatSeriesHolder
{


  public float[] dataX, dataY;


  public boolean valid;

  final HelperUtil owner;


  protected FloatSeriesHolder(
    HelperUtil source)
  {
    owner = source;
  }
}
