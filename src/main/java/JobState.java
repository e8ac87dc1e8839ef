/** The life of a task in the import queue: waiting, running, and the three ways it ends. */
public enum JobState
{
    /**
     * ImportThread.run sets exactly one of the three Finished states per run.
     */
    Queued, Working, FinishedSuccess, FinishedFailure, FinishedHalted
}
