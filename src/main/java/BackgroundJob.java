/** A long task run by a JobRunner, which shows its progress. The runner calls reset(), then
 * run(listener), and reads failed and errorMessage afterwards; a job polls cancelled to stop. */
public abstract class BackgroundJob
{
    protected String title = "";
    protected String name = "";
    protected boolean enabled;
    protected boolean modal;
    protected boolean visible;
    protected boolean background;
    protected boolean showProgress = true;
    protected boolean showsTime;
    protected boolean pausable;
    protected boolean cancellable;
    protected int flags;
    protected int bufferSize;
    protected int granularity;
    protected double progress = -1;
    protected boolean finished;
    public volatile boolean cancelled;
    public boolean failed;
    public String errorMessage = "";

    /** Does the work; false when it did not complete. */
    public abstract boolean run(ProgressListener listener);

    protected void reset()
    {
    }
}
