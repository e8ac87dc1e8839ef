/** After the bucket columns are rebuilt: makes the low and high values rise from bucket to
 * bucket in both point tables. */
public class FollowUpAction
{
    /**
     * All the work happens on construction, and creating the object is the whole action.
     */
    public FollowUpAction()
    {
        try
        {
            ModelSolver solver = AppContext3.getInstance().getSolver();
            // Both relaxations finish before listeners are told of the change, so they see the
            // final values.
            solver.relaxUnitStepBoth();
            solver.relaxTenthStepBoth();
            AppContext3.getInstance().fireDataChanged();
        }
        catch (Exception e)
        {
            // Errors are logged, not rethrown, so construction always completes and listeners may
            // not be told.
            ErrorLog.log(e);
        }
    }
}
