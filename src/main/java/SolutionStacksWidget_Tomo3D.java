/** The 3-D tomography statics solution-stacks view: the same comparison of the open project's shot
 * gathers as the delay-time one (the code makes no stacks). */
public class SolutionStacksWidget_Tomo3D extends SolutionStacksWidget_DelayTime
{
}
