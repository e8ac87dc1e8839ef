/** One page of a wizard: says when its input is complete and is told when it is shown, applied and left. */
public interface ConfigurablePanel
{
    ChangeNotifier getChangeNotifier();

    boolean isReady();

    void refresh();

    void apply();

    void onClose();
}
