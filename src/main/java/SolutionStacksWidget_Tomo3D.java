/** The stacks of the 3-D tomography statics solution, two trace sets compared in a TraceViewPanel. */
public class SolutionStacksWidget_Tomo3D extends TraceViewPanel
{
}
