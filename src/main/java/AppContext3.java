/** The open project: its tables, stores, folders and models. */
public class AppContext3
{
    private static AppContext3 instance = new AppContext3();

    public static AppContext3 getInstance()
    {
        return instance;
    }

    // project and start

    // tables and stores

    // traces

    // plots and maps

    // processing and jobs

    // models and calibration

    // grids

    // export
}
