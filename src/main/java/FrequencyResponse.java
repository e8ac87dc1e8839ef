/** An amplitude response by frequency (Hz). isReady() tells that it changed since finish() was last called. */
public abstract class FrequencyResponse
{
    /**
     * Static, so one switch is shared by every response.
     */
    public static boolean enabled;
    /**
     * Starts true, so a new response reports ready until finish is first called.
     */
    protected boolean changed = true;

    public abstract float response(float frequency);

    public boolean isReady()
    {
        return changed;
    }

    public void finish()
    {
        changed = false;
    }
}
