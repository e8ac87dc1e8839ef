/*
 * Adds a menu to the bar with two widget items, a separator and three job items. One listener
 * handles them all by comparing the event source to each stored item. Widget items open through
 * the launcher; job items build a new job for each click and hand it to JobRunner.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The project window's grid menu: the kriging widget, the grid map with its control points, and the jobs that load a
 * grid file into the project grid, contour it and compute moveout trends. The job items carry the jobs' titles, hidden
 * strings of the code, blank; the menu and the widget items are blank like them.
 */
public class GridMenu implements ActionListener
{
    protected JMenu menu = new JMenu("");
    protected JMenuItem krigingItem;
    protected JMenuItem mapItem;
    protected JMenuItem gridFileItem;
    protected JMenuItem contourItem;
    protected JMenuItem moveoutItem;

    public GridMenu(JMenuBar bar)
    {
        try
        {
            bar.add(menu);
            krigingItem = createItem("");
            mapItem = createItem("");
            menu.addSeparator();
            // A job is created here only to read its title; the one that runs is built fresh on
            // each click.
            gridFileItem = createItem(new GridFileLoader().title);
            contourItem = createItem(new ContourGridLayer().title);
            moveoutItem = createItem(new MoveoutTrendJob().title);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected JMenuItem createItem(String text)
    {
        JMenuItem item = new JMenuItem(text);
        // The menu itself handles every item, so actionPerformed must tell them apart by source.
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Object source = event.getSource();
            WidgetLauncher launcher = AppContext2.getInstance().getLauncher();
            // Items are matched by identity, so this must use the same objects createItem
            // returned.
            if (source == krigingItem)
                launcher.openWidget(KrigingTestWidget.class.getName(), "", "", true);
            else if (source == mapItem)
                launcher.openWidget(GridMapWidget.class.getName(), "", "", true);
            else if (source == gridFileItem)
            {
                // The chooser opens in the project folder; if it is cancelled, nothing runs.
                JFileChooser chooser = new JFileChooser(AppContext3.getInstance().getProjectDir());
                if (chooser.showOpenDialog(AppContext2.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
                    return;
                GridFileLoader loader = new GridFileLoader();
                // The chosen path is set before the job is started, since the loader reads it from
                // its field.
                loader.filePath = chooser.getSelectedFile().getPath();
                JobRunner.run(loader);
            }
            else if (source == contourItem)
                JobRunner.run(new ContourGridLayer());
            else if (source == moveoutItem)
                JobRunner.run(new MoveoutTrendJob());
        }
        catch (Exception e)
        {
            // Failures are logged and the menu keeps working.
            ErrorLog.log(e);
        }
    }
}
