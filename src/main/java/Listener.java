/** Told the state a WeakListenerList passes on. */
public interface Listener
{
    /**
     * The state is passed as Object; implementations cast it to what they expect.
     */
    void onNotify(Object state);
}
