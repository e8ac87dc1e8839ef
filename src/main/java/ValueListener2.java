/**
 * Callback interface that receives a value when it is selected or cleared.
 */
public interface ValueListener2
{


  void onSelect(Object value);


  void onClear(Object value);
}
