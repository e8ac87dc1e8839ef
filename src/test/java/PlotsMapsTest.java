/*
 * Tests of the plot pane, driven on the event thread. showPlot builds a standalone pane over an
 * 11-point table, while projectMenu saves the same points to a new project and opens them through
 * a project window's menu; layOut then gives the opened widget its size and switches the panel and
 * axis fields to its map. drag sends press, drag and release relative to the plot area, and paint
 * repaints synchronously so every check reads a fresh viewport and image. close disposes every
 * window after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The plot pane (ActionPanel on AxisPanel) with its layers, tools and range editors, shown in
 * a window under Xvfb and driven by mouse events and typed ranges; the maps of the widgets the
 * project window's menus open are such panes. */
public class PlotsMapsTest
{
    /**
     * Shared between the helpers and the test; showPlot or layOut set panel and axis, and every
     * drag and paint works on them.
     */
    JFrame frame;
    ActionPanel panel;
    AxisPanel axis;
    Layer2 layer;

    /** A map of 11 points (x = 10 i, y = 5 i, value = i) in a plot pane that pans and zooms. */
    void showPlot() throws Exception
    {
        // Built on the event thread; a checked exception from the table is rethrown unchecked so
        // invokeAndWait reports it.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                ColumnTable table = new ColumnTable();
                int x = table.addColumn("X", ColumnType.Double);
                int y = table.addColumn("Y", ColumnType.Double);
                int v = table.addColumn("V", ColumnType.Double);
                for (int i = 0; i <= 10; i++)
                {
                    int row = table.addRow();
                    table.setValue(row, x, 10.0 * i);
                    table.setValue(row, y, 5.0 * i);
                    table.setValue(row, v, (double) i);
                }
                panel = new ActionPanel(true);
                axis = panel.getAxisPanel();
                layer = new Layer2();
                layer.setData(table);
                layer.setXColumn("X");
                layer.setYColumn("Y");
                layer.setFieldColumn("V");
                axis.addLayer(layer, -9999);
                frame = new JFrame();
                frame.add(panel);
                frame.setSize(700, 500);
                frame.setVisible(true);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        // Painted once, so the viewport and image exist before the test reads them.
        paint();
    }

    @After
    public void close() throws Exception
    {
        // Every open window goes, including project windows and dialogs, so none is left for the
        // next test to find.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** A new project whose primary table holds 11 points (X = 10 i, Y = 5 i, V = i), and its
     * window; the listener of that class of the window's menus. */
    <T> T projectMenu(String name, Class<T> type) throws Exception
    {
        AppContext3 app = MenusTest.project(name, true);
        double[][] rows = new double[11][];
        for (int i = 0; i <= 10; i++)
            rows[i] = new double[] {10.0 * i, 5.0 * i, i};
        // The rows are saved before the project window is built.
        SelectionQueueTest.save(DataStore.PRIMARY_TABLE, new String[] {"X", "Y", "V"}, rows, app.getProjectDir());
        SwingUtilities.invokeAndWait(() -> frame = new ProjectFrame(false));
        return TracesTest.menu(frame, type);
    }

    /** The widget the menu opened is in its window but never laid out there (ComponentWindow adds
     * it under a blank BorderLayout constraint); lays it out over the window's content, as its
     * layout would, and takes its plot pane. */
    void layOut(JComponent widget, ActionPanel map) throws Exception
    {
        // Zero width confirms the widget has not been laid out before it is sized here.
        assertEquals(0, widget.getWidth());
        SwingUtilities.invokeAndWait(() -> {
            // Takes the full size of its parent, then validates so its children get bounds too.
            widget.setBounds(0, 0, widget.getParent().getWidth(), widget.getParent().getHeight());
            widget.validate();
        });
        panel = map;
        axis = map.getAxisPanel();
        paint();
    }

    void paint() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame.validate();
            // paintImmediately paints now rather than queueing a repaint, so axis.image holds the
            // current view when this returns.
            axis.paintImmediately(0, 0, axis.getWidth(), axis.getHeight());
        });
    }

    /** Presses at the first pixel of the plot area, drags and lets go at the second. */
    void drag(int button, int x0, int y0, int x1, int y1) throws Exception
    {
        // The given offsets count from the plot area's top-left corner, which sits LEFT pixels in
        // and top() pixels down.
        int left = AxisPanel.LEFT;
        int top = axis.top();
        int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        SwingUtilities.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            // One press, one drag to the end point and one release; equal start and end points
            // make the drag a click.
            axis.dispatchEvent(new MouseEvent(axis, MouseEvent.MOUSE_PRESSED, t, mask, left + x0, top + y0, 1, false, button));
            axis.dispatchEvent(new MouseEvent(axis, MouseEvent.MOUSE_DRAGGED, t, mask, left + x1, top + y1, 0, false, 0));
            axis.dispatchEvent(new MouseEvent(axis, MouseEvent.MOUSE_RELEASED, t, 0, left + x1, top + y1, 1, false, button));
        });
        paint();
    }

    /** The main menu's delay-time model profiles map the project's points; with a
     * profile (a primary column) chosen, the map colours them by its values. */
    @Test
    public void theProfileMapFollowsThePointsAndColoursThemByTheChosenColumn() throws Exception
    {
        MenuBarBuilder menu = projectMenu("profiles", MenuBarBuilder.class);
        SwingUtilities.invokeAndWait(() -> menu.delayTimeModelProfileItem.doClick());
        DelayTimeModelProfileWidget widget = MenusTest.opened(DelayTimeModelProfileWidget.class);
        SwingUtilities.invokeAndWait(() -> {
            widget.customRadio.doClick();
            widget.profileSelector.setSelectedValue("V");
        });
        layOut(widget, widget.mapPanel);
        Viewport view = axis.getViewport();
        // The points run from 0 to 100 in x and the fitted view reaches 5 beyond each end.
        assertEquals(-5.0, view.minX(), 1e-9);
        assertEquals(105.0, view.maxX(), 1e-9);
        // 10 is the largest V, the colour scale's top.
        assertEquals(10.0, axis.getColorScale().getMaximum(), 1e-9);
        // The pixel of world point (50, 25), which is point i = 5 with V = 5, must have that
        // value's colour.
        int px = (int) (view.getScaleX() * 50 + view.getOffsetX());
        int py = (int) (view.getScaleY() * 25 + view.getOffsetY());
        assertEquals(axis.getColorScale().getColor(5).getRGB(), axis.image.getRGB(px, py));
    }

    /** The widget menu's interactive model widget maps the project's points in a plot
     * pane that zooms to the box drawn with the right button, pans with its scroll bar and the
     * middle button, and shows all again on a click. */
    @Test
    public void theModelMapZoomsToTheBoxAndPansWithTheScrollBarAndMiddleDrag() throws Exception
    {
        WidgetMenu widgets = projectMenu("interactive", WidgetMenu.class);
        SwingUtilities.invokeAndWait(() -> widgets.interactiveItem.doClick());
        TomoInteractiveModelWidget_DT widget = MenusTest.opened(TomoInteractiveModelWidget_DT.class);
        layOut(widget, widget.mapPanel);
        Viewport view = axis.getViewport();
        // The fitted left edge, which the final click is expected to restore.
        double fitted = view.minX();
        // World corners of the box, taken before the zoom; screen y 250 maps to a lower world y
        // than 50, so y1 < y0 and y1 becomes the new minimum.
        double x0 = view.toWorldX(100);
        double x1 = view.toWorldX(300);
        double y0 = view.toWorldY(50);
        double y1 = view.toWorldY(250);
        drag(3, 100, 50, 300, 250);
        // a map keeps x and y at one scale: the window is centred on the box and holds its height
        assertEquals((x0 + x1) / 2, (view.minX() + view.maxX()) / 2, 0.01 * (x1 - x0));
        assertEquals(y1, view.minY(), 0.01 * (y0 - y1));
        assertEquals(y0, view.maxY(), 0.01 * (y0 - y1));

        double width = view.maxX() - view.minX();
        double left = view.minX();
        // Moving the scroll bar right shifts the window right without changing its width.
        SwingUtilities.invokeAndWait(() -> panel.horizontalBar.setValue(panel.horizontalBar.getValue() + 500));
        assertTrue(view.minX() > left);
        assertEquals(width, view.maxX() - view.minX(), 1e-6);

        double before = view.minX();
        // A middle drag 100 pixels to the left moves the view 100 / scaleX world units to the
        // right.
        drag(2, 300, 100, 200, 100);
        assertEquals(before + 100 / view.getScaleX(), view.minX(), 1e-6);

        // A right drag of only 2 × 1 pixels counts as a click and shows all again.
        drag(3, 100, 100, 102, 101);
        assertEquals(fitted, view.minX(), 1e-9);
    }

    @Test
    public void theLineToolKeepsTheDrawnLineInDataValues() throws Exception
    {
        showPlot();
        DragLineTool tool = new DragLineTool();
        final int[] told = {0};
        // Counts the tool's notifications over one press, drag and release; two are expected.
        tool.addListener((source, arg) -> told[0]++);
        SwingUtilities.invokeAndWait(() -> axis.addTool(tool));
        Viewport view = axis.getViewport();
        drag(1, 40, 300, 240, 100);
        assertFalse(tool.active);
        assertFalse(tool.valid);
        // The drawn ends are kept as world values, converted from plot pixels by the viewport.
        assertEquals(view.toWorldX(40), tool.startWorldX, 1e-9);
        assertEquals(view.toWorldY(100), tool.endWorldY, 1e-9);
        assertEquals(2, told[0]);
    }

    @Test
    public void aClickSelectsTheNearestPointOfALayer() throws Exception
    {
        showPlot();
        MouseClickListener click = new MouseClickListener(1);
        SwingUtilities.invokeAndWait(() -> axis.addTool(click));
        Viewport view = axis.getViewport();
        // The pixel of world point (70, 35), which is point 7.
        int px = (int) (view.getScaleX() * 70 + view.getOffsetX());
        int py = (int) (view.getScaleY() * 35 + view.getOffsetY());
        // A press and release 2 pixels right and 1 up of that point, a click that misses it
        // slightly.
        drag(1, px + 2, py - 1, px + 2, py - 1);
        // Point 7 is still found as the nearest, while 40 further along x finds no point.
        assertEquals(7, layer.findItemAt(click.x, click.y));
        assertEquals(-1, layer.findItemAt(click.x + 40, click.y));
    }

    @Test
    public void theRangeEditorsSetTheAxisAndColourRanges() throws Exception
    {
        showPlot();
        SwingUtilities.invokeAndWait(() -> {
            // Called with null before the range editors are used.
            panel.actionPerformed(null);
            AxisRangePanel x = panel.xRange;
            x.autoCheckBox.doClick();
            x.minField.setText("20");
            x.maxField.setText("60");
            // Fires the field's action as Enter would, so the typed range is applied.
            x.minField.postActionEvent();
            RangeEditor colours = panel.colorRange;
            colours.enableCheck.doClick();
            colours.lowerField.setText("2");
            colours.upperField.setText("4");
            colours.lowerField.postActionEvent();
        });
        paint();
        Viewport view = axis.getViewport();
        assertEquals(20.0, view.minX(), 1e-9);
        assertEquals(60.0, view.maxX(), 1e-9);
        assertEquals(4.0, axis.getColorScale().getMaximum(), 1e-9);
        int px = (int) (view.getScaleX() * 50 + view.getOffsetX());
        int py = (int) (view.getScaleY() * 25 + view.getOffsetY());
        // V = 5 lies above the colour range's upper bound 4, so it is expected to take the same
        // colour as 10.
        assertEquals(axis.getColorScale().getColor(10).getRGB(), axis.image.getRGB(px, py));

        SwingUtilities.invokeAndWait(() -> {
            panel.xRange.clearButton.doClick();
            panel.colorRange.resetButton.doClick();
        });
        // Clearing and resetting bring back the fitted x range and the full colour range up to 10.
        assertEquals(-5.0, view.minX(), 1e-9);
        assertEquals(10.0, axis.getColorScale().getMaximum(), 1e-9);
    }
}
