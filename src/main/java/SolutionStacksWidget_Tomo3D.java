/** The 3-D tomography statics solution-stacks view: two of the open project's shot gathers compared in
 * a TraceViewPanel (the code makes no stacks). */
public class SolutionStacksWidget_Tomo3D extends TraceViewPanel
{
    public SolutionStacksWidget_Tomo3D()
    {
        try
        {
            setDataSet(TraceData.ofShots());
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
