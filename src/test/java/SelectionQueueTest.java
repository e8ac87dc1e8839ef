import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Selecting features on the maps and the data tabs of a table (job 61), and the import task
 * queue (job 56), on tables made through the project's table store. */
public class SelectionQueueTest
{
    static int projects;
    AppContext3 app = AppContext3.getInstance();

    /** An import parser: copies the task's source to its target, reporting half way. */
    public static class CopyParser implements Owner
    {
        public void importData(Metadata meta, CellValue task, ImportThread thread) throws Exception
        {
            thread.setProgress(50, "");
            Files.copy(new File(task.getSource()).toPath(), new File(task.getTarget()).toPath());
        }
    }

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

    @Test
    public void anImportTaskIsQueuedRunAndTakenOff() throws Exception
    {
        File root = new File(System.getProperty("seismic.home"), "tasks");
        root.mkdirs();
        StorageManager.getInstance().setCustomRoot(root.getPath());
        File source = new File(root, "line.sgy");
        File target = new File(root, "line.copy");
        byte[] bytes = {1, 2, 3};
        Files.write(source.toPath(), bytes);
        TaskWizard wizard = new TaskWizard();
        edt(() -> {
            wizard.nameField.setText("line");
            wizard.sourceField.setPath(source.getPath());
            wizard.targetField.setPath(target.getPath());
            wizard.parserField.setText(CopyParser.class.getName());
            wizard.okButton.doClick();
        });
        TaskTableModel tasks = new TaskTableModel();
        assertEquals(1, tasks.getRowCount());
        assertEquals("line", tasks.getValueAt(0, 0));
        assertEquals("Queued", tasks.getValueAt(0, 1));

        StorageManager.getInstance().getStore().execute();
        for (int i = 0; i < 100 && !"FinishedSuccess".equals(tasks.getValueAt(0, 1)); i++)
        {
            Thread.sleep(100);
            tasks.refresh();
        }
        assertEquals("FinishedSuccess", tasks.getValueAt(0, 1));
        assertEquals(100, tasks.getValueAt(0, 3));
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));

        tasks.removeTasks(new int[] {0});
        assertEquals(0, tasks.getRowCount());
    }
}
