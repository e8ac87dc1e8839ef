/** One page of a wizard: says when its input is complete and is told when it is shown, applied and left. */
public interface ConfigurablePanel
{
    /** Tells the wizard when the page's input changed; null for a page that never changes it. */
    default ChangeNotifier getChangeNotifier()
    {
        return null;
    }

    /**
     * A page that does not override this counts as complete at once.
     */
    default boolean isReady()
    {
        return true;
    }

    void refresh();

    void apply();

    /**
     * Empty by default, so pages with nothing to release on leaving need not implement it.
     */
    default void onClose()
    {
    }
}
