/** The acquisition of the project's traces: the gather type they were recorded in, with a
 * notifier for listeners to that type. */
public class Acquisition
{
    /**
     * Starts as Shot; only code that can reach this protected field can change it.
     */
    protected Flags2 sourceType = Flags2.Shot;
    /**
     * Listeners hear only when this notifier is fired, and this class never fires it.
     */
    protected ChangeNotifier typeNotifier = new ChangeNotifier();

    public Flags2 getSourceType()
    {
        return sourceType;
    }

    public ChangeNotifier getTypeNotifier()
    {
        return typeNotifier;
    }
}
