/** Receives the progress (percent) and the status text of a running task. */
public interface ProgressListener
{
    /**
     * Called with values up to 100, once per finished step.
     */
    void setProgress(double percent);

    void setMessage(String message);
}
