/**
 * Callback contract: implementers receive each Message passed to handle.
 */
public interface EventSink
{
    public void handle(Message message);
}
