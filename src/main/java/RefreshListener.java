/** Receives the events posted on the EventBus. */
public interface RefreshListener
{
    /**
     * sender and data arrive as Object, so a listener casts them to what its event carries.
     */
    void onEvent(AppEvent event, Object sender, Object data);
}
