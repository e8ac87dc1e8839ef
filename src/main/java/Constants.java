/** Project-data helpers shared by the panels: existence checks, grids, map layers, profiles. */
public class Constants
{
    public static int loopFlag;
    public static int IsDebug;
    public static int flowGuard;

    // tables and stores

    // plots and maps

    // models and calibration

    // grids
}
