import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Selecting features on the maps and the data tabs of a table (job 61), and the import task
 * queue (jobs 56 and 10), on tables made through the project's table store. */
public class SelectionQueueTest
{
    static int projects;
    AppContext3 app = AppContext3.getInstance();

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    static void save(String title, String[] columns, double[][] rows, String dir) throws Exception
    {
        ColumnTable table = new ColumnTable();
        table.setTitle(title);
        for (String c : columns)
            table.addColumn(c, ColumnType.Double);
        for (double[] row : rows)
        {
            int r = table.addRow();
            for (int c = 0; c < row.length; c++)
                table.setValue(r, c, row[c]);
        }
        table.save(dir);
    }

    /** A project of three shots, two stations and the traces linking them; the desktop its windows open on. */
    WidgetLauncher openProject() throws Exception
    {
        app.setProjectPath("selection" + projects++);
        String dir = app.getProjectDir();
        save(DataStore.PRIMARY_TABLE, new String[] {"Shot", "X", "Y"}, new double[][] {{1, 0, 0}, {2, 100, 0}, {3, 200, 0}}, dir);
        save(DataStore.SECONDARY_TABLE, new String[] {"Station", "X", "Y"}, new double[][] {{10, 50, 0}, {11, 150, 20}}, dir);
        save(DataStore.TRACE_TABLE, new String[] {"Shot", "Station", "X", "Y"},
            new double[][] {{2, 10, 50, 0}, {2, 11, 150, 20}, {3, 10, 50, 0}}, dir);
        WidgetLauncher launcher = new WidgetLauncher(new DesktopManager());
        AppContext2.getInstance().setLauncher(launcher);
        return launcher;
    }

    @Test
    public void aTableOfTheTablesMenuOpensInItsDataTabs() throws Exception
    {
        WidgetLauncher launcher = openProject();
        SubMenu menu = new SubMenu(new JMenu());
        edt(() -> menu.menuSelected(null));
        JMenuItem primary = (JMenuItem) menu.getMenuComponent(0);
        assertEquals(DataStore.PRIMARY_TABLE, primary.getText());
        edt(() -> primary.doClick());
        DataTabbedPane tabs = (DataTabbedPane) ((ComponentWindow) launcher.getDesktop().getAllFrames()[0]).getComponent();
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, tabs.firstPanel.table.getRowCount());
        assertEquals(Arrays.asList("Shot", "X", "Y"), tabs.secondPanel.names);
        assertEquals(3, tabs.secondPanel.sourceList.getItemCount());
        assertEquals(3, tabs.thirdPanel.table.getRowCount());
    }

    @Test
    public void theFeatureViewAddsAShotAtTheFarCornerOfTheFeature() throws Exception
    {
        openProject();
        Controller.getInstance().open(1, 1);
        SelectionPanel3 panel = (SelectionPanel3) Controller.getInstance().views.get(Controller.getInstance().views.size() - 1);
        DataTable feature = new DataTable();
        app.getDataStore().query(feature, "Shot", 2, 2);
        edt(() -> app.updateView(feature, true, true));
        assertEquals(feature, Controller.getInstance().feature);
        assertEquals("102", panel.statusLabel.getText());

        edt(() -> panel.addButton.doClick());
        DataTable2 shots = app.getDataStore().query(DataStore.PRIMARY_TABLE, "", null);
        assertEquals(4, shots.getRowCount());
        assertEquals(3, shots.getInt(3, 0));
        assertEquals(150, shots.getDouble(2, 1), 0);
        assertEquals(20, shots.getDouble(2, 2), 0);
    }

    /** Jobs 56 and 10: the options menu of a project window opens the system widget; its task
     * panel's create button opens the task wizard, which queues the import of a SEG-Y file with
     * the ProjectWriter parser, and its run button runs it to a new project. The command-line
     * form reads the task and the parser after one blank flag, so it cannot start the task. */
    @Test
    public void anImportTaskIsQueuedRunAndTakenOff() throws Exception
    {
        File root = new File(System.getProperty("seismic.home"), "tasks");
        StorageManager.getInstance().setCustomRoot(root.getPath());
        MenusTest.toolMenu("queued");
        ProjectFrame frame = MenusTest.last(ProjectFrame.class);
        OptionsMenu options = null;
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            for (java.awt.Component item : frame.getJMenuBar().getMenu(i).getMenuComponents())
                if (item instanceof JMenuItem && ((JMenuItem) item).getActionListeners().length > 0 && ((JMenuItem) item).getActionListeners()[0] instanceof OptionsMenu)
                    options = (OptionsMenu) ((JMenuItem) item).getActionListeners()[0];
        JMenuItem systemItem = options.thirdActionItem;
        edt(() -> systemItem.doClick());
        DataTablePanel panel = MenusTest.find(MenusTest.opened(SystemWidget.class), DataTablePanel.class);
        SwingUtilities.invokeLater(() -> panel.createButton.doClick());
        TaskWizard wizard = null;
        for (int i = 0; i < 100 && (wizard == null || !wizard.isShowing()); i++)
        {
            Thread.sleep(100);
            wizard = MenusTest.last(TaskWizard.class);
        }
        TaskWizard shown = wizard;
        File source = new File(System.getProperty("seismic.home"), "queued.sgy");
        edt(() -> {
            shown.nameField.setText("line");
            shown.sourceField.setPath(source.getPath());
            shown.targetField.setPath(new File(root, "imported").getPath());
            shown.parserField.setText(ProjectWriter.class.getName());
            shown.okButton.doClick();
        });
        TaskTableModel tasks = new TaskTableModel();
        assertEquals(1, tasks.getRowCount());
        assertEquals("line", tasks.getValueAt(0, 0));
        assertEquals("Queued", tasks.getValueAt(0, 1));
        String key = StorageManager.getInstance().listAllEntries().get(0);
        Main.main(new String[] {"", key});
        assertEquals("Queued", tasks.getValueAt(0, 1));

        edt(() -> panel.runButton.doClick());
        for (int i = 0; i < 100 && !"FinishedSuccess".equals(tasks.getValueAt(0, 1)); i++)
        {
            Thread.sleep(100);
            tasks.refresh();
        }
        assertEquals("FinishedSuccess", tasks.getValueAt(0, 1));
        CellValue task = StorageManager.getInstance().readFile(key);
        assertTrue(task.getStartDate().getTime() > 0 && !task.getEndDate().before(task.getStartDate()));
        app.setProjectPath("imported");
        assertEquals(3, app.getDataStore().query(DataStore.TRACE_TABLE, "", null).getRowCount());

        tasks.removeTasks(new int[] {0});
        assertEquals(0, tasks.getRowCount());
    }
}
