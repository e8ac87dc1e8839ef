/** Resets the session: closes the widget windows and forgets the start values and sort mode. */
public class ResetAction
{
    public static void run()
    {
        try
        {
            AppContext2 app = AppContext2.getInstance();
            // Without a launcher the window step is skipped; the values and sort mode are still
            // reset.
            if (app.getLauncher() != null)
                app.getLauncher().getDesktop().closeAll();
            app.values.clear();
            app.sortMode = 0;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
