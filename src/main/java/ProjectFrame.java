/*
 * Opens the main window for the project named in AppContext3, first writing an empty data set as a
 * new project when asked, and installs a widget launcher tied to this window's desktop. Because
 * the launcher is registered again whenever the window is activated, AppContext2's launcher
 * follows the active frame when several frames are open. The menus are built before the menu bar
 * is attached. Any failure during setup is logged, and the window may then stay hidden.
 */
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuBar;

/** The window of the open project (AppContext3's project path): its widgets open on a
 * desktop, its menus are built by the program's menu classes. With createNew the project's
 * folder is written first. While the window is active, the program's launcher is its own, so
 * its menus open their widgets on its desktop. */
public class ProjectFrame extends AppWindow
{
    protected DesktopManager desktop = new DesktopManager();
    protected JMenuBar menuBar = new JMenuBar();

    public ProjectFrame(boolean createNew)
    {
        try
        {
            String name = AppContext3.getInstance().getProjectPath();
            setTitle(name);
            if (createNew)
            {
                Message msg = new Message();
                msg.setContent(new SeismicDataSet());
                // The writer does its work in its constructor; the object itself is not kept.
                new ProjectWriter(msg, name);
            }
            WidgetLauncher launcher = new WidgetLauncher(desktop);
            AppContext2.getInstance().setLauncher(launcher);
            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowActivated(WindowEvent e)
                {
                    AppContext2.getInstance().setLauncher(launcher);
                }
            });
            buildMenus();
            setJMenuBar(menuBar);
            getContentPane().add(desktop, BorderLayout.CENTER);
            // Closing this window ends the whole program.
            setDefaultCloseOperation(EXIT_ON_CLOSE);
            setSize(1200, 900);
            setLocationRelativeTo(null);
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected void buildMenus()
    {
        MainMenu main = new MainMenu(menuBar);
        new WidgetMenu(menuBar);
        new MenuBarBuilder(menuBar);
        new GridMenu(menuBar);
        // The main menu's tool menu is added after the grid menu, which fixes its place in the
        // bar, and is then passed to ToolMenu.
        menuBar.add(main.toolMenu);
        new ToolMenu(main.toolMenu);
        new OptionsMenu(menuBar);
        menuBar.add(new WindowMenu(desktop));
        new ActionMenu(menuBar);
    }
}
