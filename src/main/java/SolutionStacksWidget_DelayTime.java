/** The stacks of the delay-time statics solution, two trace sets compared in a TraceViewPanel. */
public class SolutionStacksWidget_DelayTime extends TraceViewPanel
{
}
