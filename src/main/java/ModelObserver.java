/** Told when a layered model (ChartData) changes. */
public interface ModelObserver
{
    void onChanged(Object sender, String message);
}
