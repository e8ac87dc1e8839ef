import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/** The window of a synthetic 2D session, without a project: widgets open on its desktop, and its
 * action menu opens the processing flow, whose synthetic sources need no project. */
public class SyntheticWindow extends JFrame
{
    protected DesktopManager desktop = new DesktopManager();
    protected JMenuBar menuBar = new JMenuBar();

    public SyntheticWindow()
    {
        try
        {
            AppContext2.getInstance().setLauncher(new WidgetLauncher(desktop));
            menuBar.add(new WindowMenu(desktop));
            new ActionMenu(menuBar);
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
}
