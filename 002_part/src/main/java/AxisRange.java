public class AxisRange
{

  public double minValue, maxValue;

  public int minIndex, maxIndex;


  final ItemList owner;


  protected AxisRange(ItemList owner)
  {
    this.owner = owner;
  }

}
