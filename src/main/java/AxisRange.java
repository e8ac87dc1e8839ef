public class AxisRange
{

  public double minValue, maxValue;

  public int minIndex, maxIndex;


  final ItemList owner;


  protected AxisRange(ItemList owner)
  {
    this.owner = owner;
  }

  protected boolean fixed;

  public double getMin()
  {
    return minValue;
  }

  public double getMax()
  {
    return maxValue;
  }

  /** A fixed range was set by the user and no longer follows the data. */
  public void setFixed(boolean fixed)
  {
    this.fixed = fixed;
  }

  /** Sets the range, unless it is fixed. */
  public void setRange(double min, double max)
  {
    if (fixed)
      return;
    minValue = Math.min(min, max);
    maxValue = Math.max(min, max);
  }

  /** Forgets the range: it is empty and follows the data again. */
  public void clear()
  {
    fixed = false;
    minValue = 0;
    maxValue = 0;
  }

}
