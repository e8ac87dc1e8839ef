import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The project's table store and the table jobs that read and change it. The hidden strings are
 * blank, so the tables and columns the code names by them are the ones named "". */
public class TablesStoreTest
{
    static int projects;
    AppContext3 app = AppContext3.getInstance();
    String dir;

    @Before
    public void openProject() throws Exception
    {
        app.setProjectPath("tables" + projects++);
        dir = app.getProjectDir();
        new File(dir).mkdirs();
    }

    /** Opens a project made as the SEG-Y import makes it in its window, as the start does, and
     * returns the window's tool menu. */
    ToolMenu tools(String name) throws Exception
    {
        ToolMenu tools = TracesTest.menu(TracesTest.openWindow(name, TracesTest.SAMPLES), ToolMenu.class);
        dir = app.getProjectDir();
        return tools;
    }

    @After
    public void closeWindows() throws Exception
    {
        new TracesTest().closeWindows();
    }

    /** Ends the store's connection, as quitting the program does; the next use reopens it. */
    void restart() throws Exception
    {
        app.getDataStore().connection.close();
    }

    static ArrayList<String> list(String... names)
    {
        return new ArrayList<String>(Arrays.asList(names));
    }

    DataTable2 table(String title, String[] columns, ColumnType[] types, Object[][] rows) throws Exception
    {
        ColumnTable table = new ColumnTable();
        table.setTitle(title);
        for (int c = 0; c < columns.length; c++)
            table.addColumn(columns[c], types[c]);
        for (Object[] row : rows)
        {
            int r = table.addRow();
            for (int c = 0; c < row.length; c++)
                table.setValue(r, c, String.valueOf(row[c]));
        }
        return table;
    }

    double[] column(DataTable2 table, String name) throws Exception
    {
        double[] values = new double[table.getRowCount()];
        for (int r = 0; r < values.length; r++)
            values[r] = table.getDouble(r, table.columnIndex(name));
        return values;
    }

    @Test
    public void tablesOutlastTheProgramAndABlankQuerySelectsTheWholeTable() throws Exception
    {
        table("T", new String[] {"id", "v"}, new ColumnType[] {ColumnType.Int, ColumnType.Double},
                new Object[][] {{1, 0.5}, {2, 1.5}, {3, 2.5}}).save(dir);
        restart();
        DataStore store = app.getDataStore();
        assertEquals(list("T"), store.getTableNames());
        assertEquals(list("id", "v"), store.getColumnNames("T"));
        DataTable2 all = store.query("T", "", ColumnNames.DEFAULT);
        assertEquals("T", all.getTitle());
        assertEquals(ColumnType.Int, all.getColumnTypeAt(0));
        assertArrayEquals(new double[] {0.5, 1.5, 2.5}, column(all, "v"));
        DataTable2 some = store.query("T", "SELECT v FROM T WHERE id > 1", ColumnNames.DEFAULT);
        assertEquals(1, some.getColumnCount());
        assertArrayEquals(new double[] {1.5, 2.5}, column(some, "v"));
    }

    @Test
    public void aColumnIsWrittenBackRowByRowAndRemoved() throws Exception
    {
        table("T", new String[] {"id"}, new ColumnType[] {ColumnType.Int}, new Object[][] {{7}, {8}}).save(dir);
        DataStore store = app.getDataStore();
        DataTable2 table = store.query("T", "", ColumnNames.DEFAULT);
        int c = table.addColumn("w", ColumnType.Double);
        table.setValue(1, c, 4.0);
        store.copyColumn(table, "w");
        restart();
        DataTable2 stored = app.getDataStore().query("T", "", ColumnNames.DEFAULT);
        assertArrayEquals(new double[] {7, 8}, column(stored, "id"));
        assertTrue(stored.isMissing(0, 1));
        assertEquals(4.0, stored.getDouble(1, 1), 0);
        app.getDataStore().removeColumn("T", "w");
        assertEquals(list("id"), app.getDataStore().getColumnNames("T"));
    }

    /** The relocation of the tool menu is never shown, as its layout stops at a blank
     * BorderLayout constraint; its data-file paths, edited, are saved back into the store. */
    @Test
    public void relocatedPathsAreSavedBackIntoTheStore() throws Exception
    {
        ToolMenu tools = tools("relocate");
        table("", new String[] {""}, new ColumnType[] {ColumnType.Text}, new Object[][] {{"/data/a"}, {"/data/b"}}).save(dir);
        RowEditDialog dialog = TracesTest.click(tools.relocateItem, RowEditDialog.class);
        assertFalse(dialog.isShowing());
        dialog.dataGrid.setValue(0, 0, "/moved/a");
        app.setModified(true);
        dialog.actionPerformed(new ActionEvent(dialog.confirmButton, ActionEvent.ACTION_PERFORMED, ""));
        assertFalse(app.modified);
        restart();
        DataTable2 stored = ColumnTable.load(dir, "");
        assertEquals("/moved/a", stored.getText(0, 0));
        assertEquals("/data/b", stored.getText(1, 0));
    }

    /** The value-file load of the tool menu marks every row -9999 and stops, as its file
     * names are blank. Values read from a fixed-width file (key in columns 12-20, space-padded or
     * not, value in 25-35) go to the rows whose key matches; the others are -9999. With blank
     * names the value column is the key column. */
    @Test
    public void fixedWidthValuesGoToTheRowsOfTheirKeys() throws Exception
    {
        ToolMenu tools = tools("values");
        DataTable2 primary = app.getPrimaryTable();
        primary.addColumn("", ColumnType.Double);
        for (int key = 101; key <= 103; key++)
            primary.setValue(primary.addRow(), 0, key);
        ArrayList<Exception> logged = new ArrayList<Exception>();
        ErrorLog.setHandler(logged::add);
        SwingUtilities.invokeAndWait(tools.valueFileItem::doClick);
        ErrorLog.setHandler(null);
        assertArrayEquals(new double[] {-9999, -9999, -9999}, column(primary, ""));
        assertTrue(logged.get(0) instanceof java.io.FileNotFoundException);
        for (int key = 101; key <= 103; key++)
            primary.setValue(key - 101, 0, key);
        File file = new File(dir, "values.txt");
        Files.write(file.toPath(), List.of("STATION          101 VAL      3.500", "STATION     00000102 VAL      7.250",
                "STATION     00000999 VAL      1.000"));
        ArrayList<Object> told = new ArrayList<Object>();
        app.getTableNotifier().addListener((source, arg) -> told.add(source));
        DataFileLoader.loadFile(file.getPath(), primary);
        assertArrayEquals(new double[] {3.5, 7.25, -9999}, column(primary, ""));
        assertEquals(List.of(primary), told);
    }

    /** The selected column of both tables is centred on the mean of their valid rows
     * (the "" column flags a row invalid), and both are stored; the open copy of a stored table stays
     * the one the store shares. */
    @Test
    public void normalizingSubtractsTheMeanOfTheValidRowsOfBothTables() throws Exception
    {
        DataTable2 primary = app.getPrimaryTable(), secondary = app.getSecondaryTable();
        for (DataTable2 t : new DataTable2[] {primary, secondary})
        {
            t.addColumn("", ColumnType.Bool);
            t.addColumn("v", ColumnType.Double);
        }
        double[][] values = {{1, 2, 100}, {6}};
        DataTable2[] tables = {primary, secondary};
        for (int t = 0; t < 2; t++)
            for (double v : values[t])
            {
                int r = tables[t].addRow();
                tables[t].setValue(r, 1, v);
                tables[t].setBool(r, 0, v == 100);
            }
        app.getDataStore().saveTable(primary);
        NormalizeDialog dialog = new NormalizeDialog();
        dialog.columnChooser.setItems(list("v"));
        dialog.applyNormalization();
        assertSame(primary, app.getPrimaryTable());
        restart();
        assertArrayEquals(new double[] {-2, -1, 100}, column(app.getPrimaryTable(), "v"));
        assertArrayEquals(new double[] {3}, column(app.getSecondaryTable(), "v"));
    }

    /** The imputation of the tool menu shows without its layout and not modal (a blank
     * BorderLayout constraint); each row takes the value of the key-table row whose group value
     * is nearest to its key, when nearer than 0.5. As the table has the (blank-named) secondary
     * key column, OK with the third key turned off matches on the group and the secondary key,
     * their distances summed. */
    @Test
    public void imputationTakesTheNearestGroupWithinHalfAUnit() throws Exception
    {
        ToolMenu tools = tools("imputation");
        table("K", new String[] {"g", "h", "val"}, new ColumnType[] {ColumnType.Double, ColumnType.Double, ColumnType.Double},
                new Object[][] {{1.1, 1.0, 10}, {2.0, 2.3, 20}, {2.4, 9.9, 30}}).save(dir);
        DataTable2 target = app.getSecondaryTable();
        target.addColumn("", ColumnType.Double);
        target.addColumn("m", ColumnType.Double);
        target.addColumn("n", ColumnType.Double);
        for (double key : new double[] {1.0, 2.3, 9.0})
            target.setValue(target.addRow(), 0, key);
        ImputationDialog dialog = TracesTest.click(tools.imputationItem, ImputationDialog.class);
        assertFalse(dialog.isModal());
        dialog.modeField.setItems(list("m"));
        dialog.keyField.setItems(list("K"));
        dialog.refreshSelections();
        dialog.groupField.setSelectedValue("g");
        dialog.valueField.setSelectedValue("val");
        assertTrue(dialog.imputeOneKey());
        dialog.modeField.setItems(list("n"));
        dialog.secondaryField.setSelectedValue("h");
        dialog.tertiaryToggle.setSelected(true);
        dialog.okButton.doClick();
        assertFalse(dialog.isDisplayable());
        restart();
        DataTable2 stored = app.getSecondaryTable();
        assertArrayEquals(new double[] {10, 30, 0}, column(stored, "m"));
        assertArrayEquals(new double[] {10, 20, 0}, column(stored, "n"));
        assertTrue(stored.isMissing(2, 1));
    }

    /** The nearest value of the tool menu shows without its layout and not modal (a blank
     * BorderLayout constraint); each row takes the value of the nearest observation (x and y both
     * read from the "" column) whose value reaches the threshold. */
    @Test
    public void nearestValueSkipsObservationsBelowTheThreshold() throws Exception
    {
        ToolMenu tools = tools("nearest");
        table("O", new String[] {"x", "y", "v"}, new ColumnType[] {ColumnType.Double, ColumnType.Double, ColumnType.Double},
                new Object[][] {{1, 1, 5}, {9, 9, 7}, {10, 0, 9}}).save(dir);
        DataTable2 target = app.getSecondaryTable();
        target.addColumn("", ColumnType.Double);
        target.addColumn("near", ColumnType.Double);
        for (double xy : new double[] {0, 10})
            target.setValue(target.addRow(), 0, xy);
        NearestValueDialog dialog = TracesTest.click(tools.nearestItem, NearestValueDialog.class);
        assertFalse(dialog.isModal());
        dialog.targetBox.setItems(list("near"));
        dialog.tableBox.setItems(list("O"));
        dialog.refreshLists();
        dialog.xBox.setSelectedValue("x");
        dialog.yBox.setSelectedValue("y");
        dialog.valueBox.setSelectedValue("v");
        dialog.thresholdField.setText("6");
        assertTrue(dialog.applyMatch());
        restart();
        assertArrayEquals(new double[] {9, 7}, column(app.getSecondaryTable(), "near"));
    }

    /** Mass = 1000 (mass - (value - base)) / density, base subtracted where positive, then
     * centred on the mean of both tables. This dialog's column names are placeholder words. */
    @Test
    public void calculationFollowsTheMassFormulaOnBothTables() throws Exception
    {
        double[][] rows = {{10, 4}, {3, 0}, {1, -1}};
        DataTable2[] tables = {app.getPrimaryTable(), app.getPrimaryTable(), app.getSecondaryTable()};
        for (int i = 0; i < 3; i++)
        {
            int r = tables[i].addRow();
            tables[i].setValue(r, tables[i].addColumn("xjwlbpcqbtnwyxpco", ColumnType.Double), rows[i][0]);
            tables[i].setValue(r, tables[i].addColumn("ovobhzojahhskjjunvzovobdh", ColumnType.Double), rows[i][1]);
        }
        CalculationDialog dialog = new CalculationDialog();
        dialog.nameField.setText("m");
        dialog.valueField.setText("100");
        dialog.maxField.setText("50");
        dialog.includeBox.setSelected(true);
        assertTrue(dialog.submit());
        restart();
        double mean = (1880 + 1940 + 1980) / 3.0;
        String name = "goeazgbwekeyyotgorkzvjdttim";
        assertArrayEquals(new double[] {1880 - mean, 1940 - mean}, column(app.getPrimaryTable(), name));
        assertArrayEquals(new double[] {1980 - mean}, column(app.getSecondaryTable(), name));
    }

    /** The fill of the tool menu shows without its layout and not modal (a blank
     * BorderLayout constraint); it writes the value into every row of the trace table and stores it. */
    @Test
    public void fillWritesEveryRowOfTheTraceTable() throws Exception
    {
        ValueFillDialog dialog = TracesTest.click(tools("fill").fillItem, ValueFillDialog.class);
        assertFalse(dialog.isModal());
        dialog.selector.setSelectedValue("offset");
        dialog.valueField.setText("2.5");
        confirmNextDialog();
        dialog.applyFill();
        assertTrue(dialog.completed);
        restart();
        assertArrayEquals(new double[] {2.5, 2.5, 2.5}, column(app.getDataStore().getTable(), "offset"));
    }

    /** The record merge of the tool menu adds its row-key and group columns to the primary
     * table and merges the project's traces into it: their headers have no field of the section
     * and names the code gives the group keys, so all three read the same keys and make one row. */
    @Test
    public void aggregateMergesTheTracesOfOneGroupIntoOneRow() throws Exception
    {
        SwingUtilities.invokeAndWait(tools("aggregate").aggregateItem::doClick);
        DataTable2 primary = app.getPrimaryTable();
        assertEquals(2, primary.getColumnCount());
        assertEquals(1, primary.getRowCount());
        assertEquals(1, primary.getInt(0, 0));
        assertEquals(1, primary.getInt(0, 1));
    }

    /** Presses OK on the next option pane that opens. */
    static void confirmNextDialog()
    {
        Thread clicker = new Thread(() -> {
            for (int i = 0; i < 200; i++)
            {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
                        return;
                    }
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        clicker.setDaemon(true);
        clicker.start();
    }

    /** The CSV export writes the header and the rows; its separator is blank. */
    @Test
    public void csvExportWritesHeaderAndRows() throws Exception
    {
        DataTable2 table = table("E", new String[] {"a", "b"}, new ColumnType[] {ColumnType.Int, ColumnType.Text},
                new Object[][] {{1, "x"}, {2, "y"}});
        File file = new File(dir, "e.csv");
        table.exportCsv(file.getPath());
        assertEquals(List.of("ab", "1x", "2y"), Files.readAllLines(file.toPath()));
    }

    static void assertArrayEquals(double[] expected, double[] actual)
    {
        org.junit.Assert.assertArrayEquals(expected, actual, 1e-9);
    }
}
