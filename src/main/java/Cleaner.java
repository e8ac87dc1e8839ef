/*
 * Deletes every plain file ending in .tmp directly inside the current project folder, as a
 * Runnable that can be handed to a thread or executor. Subfolders are not searched.
 */
import java.io.File;

/** Removes the temporary files (*.tmp) of the open project. */
public class Cleaner implements Runnable
{
    /**
     * One shared instance; run reads the project folder anew each time.
     */
    private static Cleaner instance = new Cleaner();

    public static Cleaner getInstance()
    {
        return instance;
    }

    @Override
    public void run()
    {
        try
        {
            File[] files = new File(AppContext3.getInstance().getProjectDir()).listFiles();
            // listFiles returns null when the folder is missing or unreadable, and then nothing is
            // deleted.
            if (files == null)
                return;
            for (File f : files)
                if (f.isFile() && f.getName().endsWith(".tmp"))
                    f.delete();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
