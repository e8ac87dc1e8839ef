import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Selecting features on the maps and the data tabs of a table, and the import task
 * queue, on tables made through the project's table store. */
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

    /** A click on the eikonal widget's map of the shots and stations selects the traces
     * whose midpoint lies within 10 pixels, and the feature views of the view item show them. The
     * link, key and position columns are hidden strings, blank, so one column "" holds them all. */
    @Test
    public void aClickOnTheModelMapShowsTheNearestTracesInTheFeatureViews() throws Exception
    {
        MenusTest menus = new MenusTest();
        MenuBarBuilder main = menus.mainMenu("nearest");
        String dir = app.getProjectDir();
        double[][] keys = {{1}, {2}, {3}};
        for (String table : new String[] {DataStore.PRIMARY_TABLE, DataStore.SECONDARY_TABLE})
            save(table, new String[] {""}, keys, dir);
        // the fourth trace's key is in no point table, so the click leaves it out
        save(DataStore.TRACE_TABLE, new String[] {""}, new double[][] {{1}, {2}, {3}, {4}}, dir);
        edt(() -> main.viewItem.doClick());
        edt(() -> menus.frame.menuBar.getMenu(1).getItem(0).doClick());
        TomoEikonal3DWidget widget = MenusTest.opened(TomoEikonal3DWidget.class);
        // the model the set-up dialog's run button adds; the dialog stops at its blank layout constraint before the button
        app.addEikonalModel(new EikonalModel(0, 40, 10, 25, false, false, 2000));
        // 100 pixels show 0 to 5: 10 pixels are 0.5, so a click at (2.1, 2.1) takes only the trace at (2, 2)
        AxisPanel axis = widget.mapPanel.getAxisPanel();
        Viewport view = axis.getViewport();
        view.setSize(100, 100);
        view.setRange(0, 5, 0, 5);
        int x = (int) Math.round(2.1 * view.getScaleX() + view.getOffsetX()) + AxisPanel.LEFT;
        int y = (int) Math.round(2.1 * view.getScaleY() + view.getOffsetY()) + axis.top();
        edt(() -> axis.mousePressed(new MouseEvent(axis, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
        DataTable feature = Controller.getInstance().feature;
        assertEquals(1, feature.getTraceCount());
        assertEquals(2, feature.getTrace(0).getValues().getInt(0));
        List<JComponent> views = Controller.getInstance().views;
        for (JComponent panel : views.subList(views.size() - 2, views.size()))
            assertEquals(feature, ((SelectionPanel3) panel).currentFeature);
        menus.closeWindows();
    }

    /** The tool menu's slices item maps the depth slices of the full-waveform model in a window of
     * the project window the menu is in. The four mode items are blank strings, one item, so the
     * map stays on the first mode: the mean over the full depth. */
    @Test
    public void theToolMenuMapsTheDepthSlicesOfTheFullWaveformModel() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("slices");
        // the model the set-up dialog makes for full-waveform models, 3 slices 50 apart; no widget opens that dialog
        DataSeries model = new DataSeries(0, 100, 50, 50, true, false, 500);
        for (int k = 0; k < 3; k++)
            model.velocities[0][0][k] = 1000 * (k + 1);
        app.addFwiModel(model);
        edt(() -> tools.slicesItem.doClick());
        SelectionPanel2 panel = MenusTest.opened(SelectionPanel2.class);
        assertTrue(SwingUtilities.getWindowAncestor(tools.menu) == panel.parent);
        assertEquals(Arrays.asList("0.0", "50.0", "100.0"), Arrays.asList(panel.valueCombo.getItemAt(0), panel.valueCombo.getItemAt(1), panel.valueCombo.getItemAt(2)));
        List<Drawable> layers = panel.optionsPanel.getAxisPanel().layers;
        assertEquals(2000, ((Config) layers.get(layers.size() - 1)).getValues()[0][0], 0);
        int count = layers.size();
        edt(() -> panel.applyButton.doClick());
        assertEquals(count, layers.size());
        edt(() -> panel.modeCombo.setSelectedIndex(1));
        assertEquals(0, panel.modeCombo.getSelectedIndex());
        new MenusTest().closeWindows();
    }

    /** The options menu of a project window opens the system widget; its task
     * panel's create button opens the task wizard, which queues the import of a SEG-Y file with
     * the ProjectWriter parser, and its run button runs it to a new project. The command-line
     * form reads the task and the parser after one blank flag, so it cannot start the task. A task
     * on a file that is not there ends failed. */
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
        queue(panel, new File(System.getProperty("seismic.home"), "queued.sgy"), new File(root, "imported"));
        TaskTableModel tasks = new TaskTableModel();
        assertEquals(1, tasks.getRowCount());
        assertEquals("line", tasks.getValueAt(0, 0));
        assertEquals("Queued", tasks.getValueAt(0, 1));
        // a task at work that has not yet reached one percent has no remaining time to show
        assertEquals("", tasks.formatRemaining(new java.util.Date(0), new java.util.Date(60000), 0));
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

        // a task whose source is no SEG-Y file fails, with the reason in its record
        queue(panel, new File(root, "missing.sgy"), new File(root, "none"));
        edt(() -> panel.runButton.doClick());
        for (int i = 0; i < 100 && !"FinishedFailure".equals(tasks.getValueAt(0, 1)); i++)
        {
            Thread.sleep(100);
            tasks.refresh();
        }
        assertEquals("FinishedFailure", tasks.getValueAt(0, 1));
        assertTrue(StorageManager.getInstance().readFile(StorageManager.getInstance().listAllEntries().get(0)).getError().getMessage().contains("missing.sgy"));
    }

    /** Queues the import of the source into the target with the task wizard of the panel's create button. */
    static void queue(DataTablePanel panel, File source, File target) throws Exception
    {
        SwingUtilities.invokeLater(() -> panel.createButton.doClick());
        TaskWizard wizard = null;
        for (int i = 0; i < 100 && (wizard == null || !wizard.isShowing()); i++)
        {
            Thread.sleep(100);
            wizard = MenusTest.last(TaskWizard.class);
        }
        TaskWizard shown = wizard;
        edt(() -> {
            shown.nameField.setText("line");
            shown.sourceField.setPath(source.getPath());
            shown.targetField.setPath(target.getPath());
            shown.parserField.setText(ProjectWriter.class.getName());
            shown.okButton.doClick();
        });
    }
}
