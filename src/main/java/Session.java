/** What processing flows hand to the rest of the program during a run. */
public class Session
{
    /**
     * Made once per Session; getMessages always returns this same object.
     */
    protected Messages messages = new Messages();

    public Messages getMessages()
    {
        return messages;
    }
}
