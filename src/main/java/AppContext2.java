/*
 * Holds the program-wide singleton for the home folder layout, the settings, the main window and
 * the start values. Every folder helper resolves under homeDir(), which a system property can move
 * elsewhere. init creates those folders, sends ErrorLog output to a file there, and restores the
 * start and sort modes from user preferences. Call init before relying on the folders or on
 * mode(), or they will not reflect the last run.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

/** The program's own state: its folders, settings and main window. */
public class AppContext2
{
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public static int cores = 1;
    public static boolean stateEnabled;
    public static boolean projectCreated;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AppContext2 instance = new AppContext2();

    protected JFrame frame;
    protected Settings3 settings = new Settings3();
    protected WidgetLauncher launcher;
    /**
     * Stays MODE_ONE until init reads the saved value.
     */
    protected int mode = MODE_ONE;

    /** What the start dialogs hand on to StartupLauncher. */
    public HashMap<String, Object> values = new HashMap<String, Object>();

    /** The name of the open project, a folder under dataDir(). */
    public String projectPath;

    public int sortMode;

    /** The preference keys OptionsMenu writes the start and sort modes under: hidden strings of
     * the code, blank here, so these are blank too. */
    public static final String MODE_KEY = "", SORT_MODE_KEY = "";

    public static AppContext2 getInstance()
    {
        return instance;
    }

    /** The program's folder for its settings and projects: the system property seismic.home,
     * else .seismic in the user's home folder. */
    public static String homeDir()
    {
        String home = System.getProperty("seismic.home");
        // An unset or empty property falls back to the user's home; for example, with user.home
        // /home/u the result is /home/u/.seismic.
        if (home == null || home.length() == 0)
            home = new File(System.getProperty("user.home"), ".seismic").getPath();
        return home;
    }

    protected static String folder(String name)
    {
        // Ends with a separator so callers can append a name directly, as
        // AppContext3.getProjectDir does with dataDir().
        return new File(homeDir(), name).getPath() + File.separator;
    }

    /** The folder that holds one folder per project; ends with a separator. */
    public static String dataDir()
    {
        return folder("projects");
    }

    /** The program's home folder (see homeDir), where its import tasks are kept. */
    public String getRootDir()
    {
        return homeDir();
    }

    public static String getStaticsDir()
    {
        // Statics use the projects folder itself rather than a folder of their own.
        return dataDir();
    }

    public static String getAvoDir()
    {
        return folder("avo");
    }

    public static String getVelocityDir()
    {
        return folder("velocity");
    }

    public static String getGeometryDir()
    {
        return folder("geometry");
    }

    public static String getResidualDir()
    {
        return folder("residual");
    }

    /** Creates the program's folders and reads the start mode and sort mode of the last run. */
    public void init()
    {
        try
        {
            // mkdirs leaves existing folders alone, so init may run more than once.
            for (String dir : new String[] {dataDir(), getAvoDir(), getVelocityDir(), getGeometryDir(), getResidualDir()})
                new File(dir).mkdirs();
            // Errors logged after this line go to errors.log in the home folder.
            ErrorLog.setHandler(new FileErrorHandler(new File(homeDir(), "errors.log").getPath()));
            Preferences root = Preferences.userRoot();
            // When nothing is saved, the defaults apply: MODE_ONE and sort mode 0.
            mode = root.getInt(MODE_KEY, MODE_ONE);
            sortMode = root.getInt(SORT_MODE_KEY, 0);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public int mode()
    {
        return mode;
    }

    /** A window the program opened: the latest is the owner of its dialogs. */
    public void register(JFrame window)
    {
        // A null window is ignored, and the previous owner is kept.
        if (window != null)
            frame = window;
    }

    public JFrame getFrame()
    {
        // Null until a window registers; AboutDialog passes this as its owner.
        return frame;
    }

    /** The program's preferences. */
    public Settings3 getSettings()
    {
        return settings;
    }

    public void saveSettings()
    {
        // Calls the static Settings3.save(), not a method of the settings field.
        Settings3.save();
    }

    /** The names kept under the menu key (the saved entries a MenuButton offers). */
    public ArrayList<String> findNames(String menuKey)
    {
        // Reads through the static Settings3.getList rather than the settings field.
        return Settings3.getList(menuKey);
    }

    public WidgetLauncher getLauncher()
    {
        return launcher;
    }

    public void setLauncher(WidgetLauncher launcher)
    {
        this.launcher = launcher;
    }
}
