import java.io.File;

import javax.swing.JFrame;

/** The program's own state: its folders, settings and main window. */
public class AppContext2
{
    private static AppContext2 instance = new AppContext2();

    protected JFrame frame;

    public static AppContext2 getInstance()
    {
        return instance;
    }

    /** The program's folder for its settings and projects: the system property seismic.home,
     * else .seismic in the user's home folder. */
    public static String homeDir()
    {
        String home = System.getProperty("seismic.home");
        if (home == null || home.length() == 0)
            home = new File(System.getProperty("user.home"), ".seismic").getPath();
        return home;
    }

    public JFrame getFrame()
    {
        return frame;
    }
}
