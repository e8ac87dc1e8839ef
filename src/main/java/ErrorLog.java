/*
 * Prints each caught exception to standard error, with a timestamp and the current source text,
 * and then passes it to the single handler, if one is set. All calls go through one shared
 * instance.
 */
import java.util.Date;

/** Records the exceptions the program catches: prints them and hands them to the handler set. */
public class ErrorLog
{
    public static boolean toggle;

    private static ErrorLog instance = new ErrorLog();
    private static ErrorHandler handler;
    /**
     * Shared by every log call, because the static log method reads it from instance.
     */
    private String source = "";

    public static ErrorLog getInstance()
    {
        return instance;
    }

    public static void setHandler(ErrorHandler errorHandler)
    {
        handler = errorHandler;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public static void log(Exception e)
    {
        // A null exception is ignored. Anything the handler throws is swallowed, so log itself
        // never raises.
        if (e == null)
            return;
        System.err.println(new Date() + " " + instance.source);
        e.printStackTrace();
        try
        {
            if (handler != null)
                handler.log(e);
        }
        catch (Exception ignored)
        {
        }
    }
}
