import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/** The window of the open project (AppContext3's project path): its widgets open on a
 * desktop, its menus are built by the program's menu classes. With createNew the project's
 * folder is written first. */
public class ProjectFrame extends JFrame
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
                SeismicDataSet set = new SeismicDataSet();
                set.columns = new ColumnSchema();
                set.columns.initialize();
                Message msg = new Message();
                msg.setContent(set);
                new ProjectWriter(msg, name);
            }
            AppContext2.getInstance().setLauncher(new WidgetLauncher(desktop));
            buildMenus();
            setJMenuBar(menuBar);
            getContentPane().add(desktop, BorderLayout.CENTER);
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
        menuBar.add(main.toolMenu);
        new ToolMenu(main.toolMenu);
        new OptionsMenu(menuBar);
        menuBar.add(new WindowMenu(desktop));
        new ActionMenu(menuBar);
    }
}
