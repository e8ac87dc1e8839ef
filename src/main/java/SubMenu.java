/*
 * A menu that rebuilds its items from the project's table names every time it is opened, and opens
 * a tabbed window for the table chosen. The constructor attaches it to the given parent and
 * registers it as its own listener, so no further setup call is needed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** A sub-menu of the project's tables: each opens a window of the table's tabs (DataTabbedPane). */
public class SubMenu extends JMenu implements ActionListener, MenuListener
{
    public SubMenu(JMenu parent)
    {
        super();
        try
        {
            addMenuListener(this);
            parent.add(this);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void menuSelected(MenuEvent e)
    {
        try
        {
            // Cleared first so items never pile up across openings; while the project is not ready
            // the menu stays empty.
            removeAll();
            if (!AppContext3.getInstance().isReady())
                return;
            for (String name : AppContext3.getInstance().getDataStore().getTableNames())
            {
                JMenuItem item = new JMenuItem(name);
                item.addActionListener(this);
                add(item);
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void menuDeselected(MenuEvent e)
    {
    }

    @Override
    public void menuCanceled(MenuEvent e)
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The table name is read back from the clicked item's text, so items must keep their
            // names unchanged.
            String name = ((JMenuItem) e.getSource()).getText();
            DataStore store = AppContext3.getInstance().getDataStore();
            AppContext2.getInstance().getLauncher().openWindow(new DataTabbedPane(store, name, AppState.Geometry), name, name);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
