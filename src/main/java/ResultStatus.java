/** Whether a result has been worked out. */
public class ResultStatus
{
    /**
     * Starts false, so a new status reads as not worked out.
     */
    public boolean valid;

    public boolean isValid()
    {
        return valid;
    }
}
