/** The delay-time statics solution-stacks view: two of the open project's shot gathers compared in a
 * TraceViewPanel (the code makes no stacks). */
public class SolutionStacksWidget_DelayTime extends TraceViewPanel
{
    public SolutionStacksWidget_DelayTime()
    {
        try
        {
            // The shot data set is set once, at construction; a failure is only logged, and the
            // panel is still built.
            setDataSet(TraceData.ofShots());
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
