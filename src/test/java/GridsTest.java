import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Gridding, kriging, contours and moveout trends. The hidden strings are
 * blank, so every column, tag and key the code names by them is the one named "". */
public class GridsTest
{
    static int projects;
    AppContext3 app = AppContext3.getInstance();
    String dir;

    @Before
    public void openProject() throws Exception
    {
        app.setProjectPath("grids" + projects++);
        dir = app.getProjectDir();
        new File(dir).mkdirs();
        app.getGridSet().model = new GridModel();
    }

    static ColumnTable table(String title, String[] columns, double[][] rows) throws Exception
    {
        ColumnTable table = new ColumnTable();
        table.setTitle(title);
        for (String column : columns)
            table.addColumn(column, ColumnType.Double);
        for (double[] row : rows)
        {
            int r = table.addRow();
            for (int c = 0; c < row.length; c++)
                table.setValue(r, c, row[c]);
        }
        return table;
    }

    /** Opens the project window, as the start does, and picks an item of its grid menu; returns what opened. */
    static Object openFromGridMenu(java.util.function.Function<GridMenu, javax.swing.JMenuItem> item) throws Exception
    {
        Object[] opened = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(false);
            for (java.awt.Component c : frame.menuBar.getComponents())
            {
                javax.swing.JMenu menu = (javax.swing.JMenu) c;
                javax.swing.JMenuItem first = menu.getItemCount() > 0 ? menu.getItem(0) : null;
                for (java.awt.event.ActionListener l : first != null ? first.getActionListeners()
                    : new java.awt.event.ActionListener[0])
                    if (l instanceof GridMenu)
                        item.apply((GridMenu) l).doClick();
            }
            opened[0] = ((ComponentWindow) frame.desktop.getSelectedFrame()).getComponent();
            frame.dispose();
        });
        return opened[0];
    }

    static final ProgressListener quiet = new ProgressListener()
    {
        public void setProgress(double percent)
        {
        }

        public void setMessage(String message)
        {
        }
    };

    /** Two samples 10 apart; at x = 2 ordinary kriging weighs them w2 = 1/2 + (g(2) - g(8)) / (2 g(10)). */
    @Test
    public void krigingATableOfTheProjectGivesTheVariogramEstimates() throws Exception
    {
        // a row whose value is no number is left out
        ColumnTable samples = table("samples", new String[] {"x", "y"}, new double[][] {{0, 0}, {10, 0}, {50, 0}});
        int v = samples.addColumn("v", ColumnType.Text);
        samples.setValue(0, v, "5");
        samples.setValue(1, v, "15");
        samples.setValue(2, v, "n/a");
        app.getDataStore().saveTable(samples);
        KrigingTestWidget w = (KrigingTestWidget) openFromGridMenu(menu -> menu.krigingItem);
        SwingUtilities.invokeAndWait(() -> {
            w.xColumnSelector.setSelectedValue("samples");
            w.xSelector.setSelectedValue("x");
            w.ySelector.setSelectedValue("y");
            w.valueSelector.setSelectedValue("v");
        });

        SwingUtilities.invokeAndWait(() -> w.linearButton.doClick());
        assertEquals(2, w.linearModel.xs.length);
        assertEquals(7.0, w.linearModel.interpolate(2, 0), 1e-9);
        double step = w.linearModel.step;
        assertEquals(5 + 20 * step, w.linearModel.grid[20][0], 1e-9);
        assertTrue(w.plotPanel.getAxisPanel().layers.contains(w.linearModel));

        // blank fields: nugget 0, range 10, sill 100, so g(2) = 29.6, g(8) = 94.4, g(10) = 100
        SwingUtilities.invokeAndWait(() -> w.sphericalButton.doClick());
        assertEquals(0.824 * 5 + 0.176 * 15, w.sphericalModel.interpolate(2, 0), 1e-9);
        assertNull(w.linearModel);

        // the one lag (h = 10, g = 50) fits the exponential with range 10 and sill 50 / (1 - e^-3)
        SwingUtilities.invokeAndWait(() -> w.exponentialButton.doClick());
        double sill = 50 / (1 - Math.exp(-3));
        double w2 = 0.5 + sill * (Math.exp(-2.4) - Math.exp(-0.6)) / 100;
        assertEquals(5 + 10 * w2, w.exponentialModel.interpolate(2, 0), 1e-9);
        assertEquals(15.0, w.exponentialModel.interpolate(10, 0), 1e-9);
    }

    /** The weight of a control point is (10 / (10 + d^2))^2; saving stops at the blank element tag. */
    @Test
    public void controlPointsInterpolateAndFillTheProjectTables() throws Exception
    {
        app.getDataStore().saveTable(table(DataStore.PRIMARY_TABLE, new String[] {""}, new double[][] {{10}, {50}}));
        GridMapWidget map = (GridMapWidget) openFromGridMenu(menu -> menu.mapItem);
        assertTrue(app.getMapView() == map.getAxisPanel());
        WeightedPointLayer layer = map.points;

        // shift-clicks at pixels 0 and 100 of a 100-unit wide view add points at x = 0 and 100
        Viewport view = new Viewport();
        view.setSize(100, 100);
        view.setRange(0, 100, -50, 50);
        for (int x : new int[] {0, 100})
        {
            CanvasEvent click = new CanvasEvent();
            click.type = EventType2.MousePressed;
            click.mouseEvent = new java.awt.event.MouseEvent(map, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.SHIFT_DOWN_MASK, x, 50, 1, false, java.awt.event.MouseEvent.BUTTON1);
            click.x = x;
            click.y = 50;
            click.view = view;
            click.shiftDown = true;
            map.click.handleMouse(click);
        }
        assertEquals(2, layer.getPointCount());
        assertEquals(1000.0, layer.getSelected().lastValue, 0);
        assertEquals(100.0, layer.getSelected().minValue, 1e-9);
        assertEquals(2, map.surface.xs.length);
        assertFalse(new File(dir + WeightedPointLayer.getLayerName()).isFile());
        layer.getSelected().lastValue = 3000;

        assertEquals(2000.0, layer.interpolate(50, 0), 1e-9);
        double w1 = Math.pow(10.0 / 110, 2), w2 = Math.pow(10.0 / 8110, 2);
        assertEquals((1000 * w1 + 3000 * w2) / (w1 + w2), layer.interpolate(10, 0), 1e-9);

        // X and Y are both the column "", and so is the filled column Point0's place: a row at x = y = 10 and 50
        double expected10 = layer.interpolate(10, 10), expected50 = layer.interpolate(50, 50);
        layer.refreshGrids();
        DataTable2 primary = app.getPrimaryTable();
        int filled = primary.columnIndex(ColumnNames.nameFor(0));
        assertEquals(expected10, primary.getDouble(0, filled), 1e-9);
        assertEquals(expected50, primary.getDouble(1, filled), 1e-9);

        // painting places the points on the screen, where a click removes the nearest
        PaintContext context = new PaintContext();
        context.graphics = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics();
        context.viewport = view;
        context.pass = 1;
        layer.paint(context, 1);
        layer.removePointAt(95, 50);
        assertEquals(1, layer.getPointCount());
        assertEquals(1000.0, layer.interpolate(100, 0), 1e-9);
    }

    /** The loader adds a column of -9999 to the project grid and stores it; the blank comment mark skips
     * every line. */
    @Test
    public void loadingAGridFileMarksTheNewColumnAndSkipsTheBlankMarkedLines() throws Exception
    {
        app.getGridSet().model.columns = 3;
        app.getGridSet().model.rows = 2;
        File file = new File(dir, "grid.txt");
        Files.write(file.toPath(), Arrays.asList("1 2 3", "7 5.5", "8 6.5"));
        GridFileLoader loader = new GridFileLoader();
        loader.filePath = file.getPath();
        assertTrue(loader.run(quiet));
        app.getDataStore().refresh();
        DataTable2 grid = app.getGridSet().getActiveGrid();
        assertEquals(6, grid.getRowCount());
        int column = grid.columnIndex("");
        for (int row = 0; row < 6; row++)
            assertEquals(-9999.0, grid.getDouble(row, column), 0);
    }

    /** The record of a grid file block is the one whose key columns hold its x and then its y key. */
    @Test
    public void aGridFileBlockFindsTheRecordOfItsXAndYKeys() throws Exception
    {
        GridFileLoader loader = new GridFileLoader();
        loader.table = table("index", new String[] {"x", "y", "id"}, new double[][] {{1, 2, 7}});
        loader.keyXColumnIndex = 0;
        loader.keyYColumnIndex = 1;
        loader.dataColumnIndex = 2;
        loader.findRecord(2, 1);
        assertNull(loader.currentRecord);
        loader.findRecord(1, 2);
        assertNotNull(loader.currentRecord);
    }

    /** Each node's levels run down from the lower grid in band steps: the fill value at or below the
     * middle grid, the edge value above it, the peak value above the upper grid. The output name is blank. */
    @Test
    public void contouringTheProjectGridCodesTheLevelsOfEachNode() throws Exception
    {
        GridModel model = app.getGridSet().model;
        model.columns = 2;
        model.rows = 1;
        DataTable2 grid = app.getGridSet().getActiveGrid();
        int lower = grid.addColumn("", ColumnType.Float);
        int middle = grid.addColumn(ColumnNames.horizon(0), ColumnType.Float);
        int upper = grid.addColumn(ColumnNames.horizon(1), ColumnType.Float);
        int edge = grid.addColumn(ColumnNames.attribute(0), ColumnType.Float);
        int peak = grid.addColumn(ColumnNames.attribute(1), ColumnType.Float);
        for (int row = 0; row < 2; row++)
        {
            grid.setValue(row, lower, 100f + 10 * row);
            grid.setValue(row, middle, 85f);
            grid.setValue(row, upper, 70f);
            grid.setValue(row, edge, 2f);
            grid.setValue(row, peak, 3f);
        }
        grid.commit();
        ContourGridLayer job = new ContourGridLayer();
        assertTrue(job.run(quiet));
        assertEquals(5 + (110 - 70) / 10, job.bandCount);
        float[] levels = new float[job.bandCount];
        for (int c = 0; c < levels.length; c++)
        {
            double level = 110 - 10 * c;
            levels[c] = level < 70 ? 3f : level >= 85 ? 10000f : 2f;
        }
        assertTrue(Arrays.equals(levels, job.bandLevelsCopy));

        // a grid below zero spans its own range too
        for (int row = 0; row < 2; row++)
        {
            grid.setValue(row, lower, -100f - 10 * row);
            grid.setValue(row, upper, -140f);
        }
        grid.commit();
        ContourGridLayer below = new ContourGridLayer();
        assertTrue(below.run(quiet));
        assertEquals(5 + (140 - 100) / 10, below.bandCount);
    }

    /** Per map cell and offset bin the trend is the reweighted mean of the values; a cell needs 3000
     * traces. The value column and the cell-size key are blank. */
    @Test
    public void moveoutTrendsAreTheBinMeansOfEachCellDrawnOnTheMap() throws Exception
    {
        Settings3.put("", "");
        double[][] rows = new double[3200][];
        for (int i = 0; i < rows.length; i++)
        {
            double offset = (i % 10) * 300 + 10;
            rows[i] = new double[] {100 + offset / 10, 40 + i % 7, 30 + i % 5, offset};
        }
        DataTable2 traces = table(DataStore.TRACE_TABLE, new String[] {"", "x", "y", "offset"}, rows);
        app.getDataStore().saveTable(traces);
        DataFields.headerTable = app.getDataStore().getTable();
        DataFields.xColumn = 1;
        DataFields.yColumn = 2;
        DataFields.offsetColumn = 3;
        AxisPanel map = new AxisPanel();
        app.setMapView(map);

        MoveoutTrendJob job = new MoveoutTrendJob();
        assertTrue(job.errorMessage, job.run(quiet));
        MapDrawer drawer = app.getMapDrawer();
        assertEquals(1, drawer.curves.size());
        assertEquals(0.0, drawer.positions.get(0)[0], 0);
        float[][] curve = drawer.curves.get(0);
        assertEquals(10, curve[0].length);
        for (int bin = 0; bin < 10; bin++)
        {
            assertEquals((bin + 0.5f) * 300, curve[0][bin], 0);
            assertEquals(100 + (bin * 300 + 10) / 10.0, curve[1][bin], 1e-3);
        }
        assertTrue(map.layers.contains(drawer));
    }
}
