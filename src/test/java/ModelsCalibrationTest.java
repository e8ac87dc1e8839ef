/*
 * Drives layered velocity models end to end: each test builds a fresh project whose two point
 * tables hold the same two points, makes a two-layer model through the model dialog, sets layer
 * values directly or through the calibration panel, and checks the columns or curves that result.
 * The static project counter and the two table fields set before each test are the state shared
 * across the tests. Dialogs opened by a button click are answered by a poller that whenShown
 * starts before the click. That poller finds the dialog once it shows and fills it in on the event
 * thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Before;
import org.junit.Test;

/** Layered velocity models: made with the program's model dialog, their layer values edited,
 * calibrated into a time column by VelocityProfile, and profiled along a map line. */
public class ModelsCalibrationTest
{
    /**
     * Static, so it survives JUnit making a new instance for each test; pre-incremented, so the
     * first project is calibration1 and no two tests share a project path.
     */
    static int projects;
    DataTable2 first;
    DataTable2 second;

    /** A fresh project whose two point tables hold two points each at X = 0 and 100. */
    @Before
    public void openProject() throws Exception
    {
        AppContext3 context = AppContext3.getInstance();
        context.setProjectPath("calibration" + (++projects));
        first = context.getPrimaryTable();
        second = context.getSecondaryTable();
        // Both tables get identical rows, so a value set for all rows reads the same from row 0 of
        // the first table and row 1 of the second.
        for (DataTable2 t : new DataTable2[] {first, second})
        {
            int x = t.addColumn(ChartData.X, ColumnType.Double);
            int y = t.addColumn(ChartData.Y, ColumnType.Double);
            for (int i = 0; i < 2; i++)
            {
                int row = t.addRow();
                // i = 0 and 1 give X = 0 and X = 100, both at Y = 0: the two ends of the line
                // profiled in the last test.
                t.setValue(row, x, 100.0 * i);
                t.setValue(row, y, 0.0);
            }
        }
    }

    /** The model the program's import dialog builds (a free layer over a base), saved by name. */
    static ChartData newModel(String name)
    {
        ItemEditDialog dialog = new ItemEditDialog();
        dialog.items.setName(name);
        dialog.dispose();
        // Returns a second instance loaded by name rather than the dialog's own object, so tests
        // see what was stored under that name.
        return new ChartData(name);
    }

    /** The calibration panel as the project window's menu opens it, on the model made last. */
    static CalibrationPanel openPanel()
    {
        ProjectFrame frame = new ProjectFrame(false);
        AppContext2.getInstance().getLauncher().openWidget(CalibrationPanel.class.getName(), "", "", true);
        // Scans the desktop of the frame built here for the internal frame whose component is the
        // panel; the result is null if the launcher opened none.
        for (javax.swing.JInternalFrame f : frame.desktop.getAllFrames())
            if (((ComponentWindow) f).getComponent() instanceof CalibrationPanel)
                return (CalibrationPanel) ((ComponentWindow) f).getComponent();
        return null;
    }

    /** Runs the action on the event thread once a window of that type shows. */
    static <T extends Window> void whenShown(Class<T> type, Consumer<T> action)
    {
        // Polls from a separate thread because the click that opens the dialog may not return
        // until the dialog closes; 200 tries 50 ms apart give about ten seconds.
        new Thread(() -> {
            for (int i = 0; i < 200; i++)
            {
                for (Window w : Window.getWindows())
                    if (type.isInstance(w) && w.isShowing())
                    {
                        try
                        {
                            // invokeAndWait runs the action on the event thread and makes the
                            // poller wait for it, so Swing components are only touched there.
                            SwingUtilities.invokeAndWait(() -> action.accept(type.cast(w)));
                        }
                        catch (Exception e)
                        {
                            throw new RuntimeException(e);
                        }
                        // Returns after the first matching window, so the action runs at most once
                        // per call.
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
        }).start();
    }

    static void setValue(ChartData model, int layer, LayerProperty property, double value)
    {
        Element2 element = model.getElement(layer);
        // Finds the layer's element, then the entry for the property and its node, and sets the
        // value through the model itself; the first argument is passed as null.
        model.setLayerValue(null, element, element.getEntry(property).getNode(), value);
    }

    @Test
    public void aModelMadeByTheDialogIsSavedAndListed()
    {
        ChartData model = newModel("twoLayers");
        assertTrue(ChartData.listProjects().contains("twoLayers"));
        // The dialog's default model has two layers: a free layer at index 0 over a base layer at
        // index 1.
        assertEquals(2, model.layerCount());
        assertEquals(ItemType.Free, model.getElement(0).getType());
        assertEquals(ItemType.Base, model.getElement(1).getType());
    }

    /** A layer added in the dialog is announced to its table as the new last row, one that exists. */
    @Test
    public void aLayerAddedInTheDialogIsAnnouncedAsItsLastRow()
    {
        ItemEditDialog dialog = new ItemEditDialog();
        ArrayList<TableModelEvent> events = new ArrayList<>();
        dialog.tableModel.addTableModelListener(events::add);
        dialog.items.addElement(new Element2(ItemType.Free, dialog.items));
        dialog.dispose();
        TableModelEvent inserted = events.get(events.size() - 1);
        assertEquals(TableModelEvent.INSERT, inserted.getType());
        // The two default layers fill rows 0 and 1, so the third layer is announced as row 2,
        // first and last.
        assertEquals(2, inserted.getFirstRow());
        assertEquals(2, inserted.getLastRow());
        // The event before the insert also names row 2, so the listener sees that row in two
        // events.
        assertEquals(2, events.get(events.size() - 2).getFirstRow());
    }

    @Test
    public void theCalibrationWizardWritesTheVerticalTimeThroughTheLayers() throws Exception
    {
        newModel("calibrated");
        CalibrationPanel panel = openPanel();
        setValue(panel.project, 0, LayerProperty.Elevation, -20);
        setValue(panel.project, 0, LayerProperty.Velocity, 800);
        setValue(panel.project, 1, LayerProperty.Velocity, 2000);
        // Registered before the click, so the poller is already running when the rename dialog
        // opens.
        whenShown(RenameDialog.class, d -> {
            d.nameField.setText("statics");
            d.unitField.setText("ms");
            d.okButton.doClick();
        });
        panel.renameButton.doClick();
        // Fills the name page, steps through three pages and finishes; like the rename step it
        // must be set up before calibrateButton is clicked.
        whenShown(WizardDialog.class, w -> {
            ((NamePanel) w.pages.get(0).page).nameField.setText("statics");
            for (int i = 0; i < 3; i++)
                w.nextButton.doClick();
            w.finishButton.doClick();
        });
        // Counted just before calibrating, so the check at the end asserts exactly one new log
        // entry from calibration.
        int logged = AppContext3.getInstance().log().entries.size();
        panel.calibrateButton.doClick();
        // blank column names make the datum, depth and surface one column, set to the fixed
        // elevation 0: time = -((0 - -20) * 1000 / 800 + (-20 - 0) * 1000 / 2000) = -15 ms
        assertEquals(-15.0, first.getDouble(0, first.columnIndex("statics")), 1e-4);
        assertEquals(-15.0, second.getDouble(1, second.columnIndex("statics")), 1e-4);
        assertTrue(panel.project.getNames().contains("statics"));
        // Read from a fresh instance loaded by name, which shows the unit was stored with the
        // model and not just kept on the panel.
        assertEquals("ms", new ChartData("calibrated").getUnit("statics"));
        assertEquals(1, AppContext3.getInstance().log().entries.size() - logged);
    }

    @Test
    public void aZeroMeanCalibrationRemovesTheMean() throws Exception
    {
        ChartData model = newModel("levelled");
        setValue(model, 0, LayerProperty.Elevation, -20);
        setValue(model, 0, LayerProperty.Velocity, 800);
        setValue(model, 1, LayerProperty.Velocity, 2000);
        VelocityProfile profile = new VelocityProfile(model);
        profile.label = "levelled";
        profile.meanMode = MeanMode.ZeroMean;
        profile.apply();
        // Both rows get -15 ms, so the mean is -15; subtracting it leaves 0 in the column.
        assertEquals(-15.0, profile.mean, 1e-4);
        assertEquals(0.0, first.getDouble(0, first.columnIndex("levelled")), 1e-4);
    }

    /** The value dialog of a clicked layer leaf also offers the project's groups (an item
     * for all rows, three for each group column). Their labels are blank, so they are equal and
     * picking group 1 selects the first, all rows: every row takes the value. */
    @Test
    public void theGroupsOfTheValueDialogAreBlankSoAValueGoesToAllRows() throws Exception
    {
        newModel("grouped");
        first.addColumn(ColumnNames.primaryName(0), ColumnType.Int);
        // The first group column stays all zeros; the second gets 1 in row 1 only, so the two rows
        // differ in that column.
        first.setValue(1, first.addColumn(ColumnNames.primaryName(1), ColumnType.Int), 1.0);
        CalibrationPanel panel = openPanel();
        // Expanding tree row 2 makes row 3 its first child; the assertions below show it is the
        // elevation leaf of layer 0.
        panel.layerTree.expandRow(2);
        Rectangle leaf = panel.layerTree.getRowBounds(3);
        int[] listed = new int[2];
        whenShown(ValueDialog.class, d -> {
            d.valueField.setText("-25");
            d.selectionPanel.combo.setSelectedIndex(1);
            listed[0] = d.selectionPanel.combo.getItemCount();
            listed[1] = d.selectionPanel.combo.getSelectedIndex();
            d.okButton.doClick();
        });
        // Clicks 2 pixels inside the leaf's bounds, calling the panel's handler directly on the
        // test thread.
        panel.mouseClicked(new MouseEvent(panel.layerTree, MouseEvent.MOUSE_CLICKED, 0, 0, leaf.x + 2, leaf.y + 2, 1, false));
        assertEquals(4, listed[0]);
        assertEquals(0, listed[1]);
        int c = first.columnIndex(panel.project.columnName(0, LayerProperty.Elevation));
        assertEquals(-25.0, first.getDouble(0, c), 0.0);
        assertEquals(-25.0, first.getDouble(1, c), 0.0);
    }

    @Test
    public void clickingALayerLeafEditsItsValue() throws Exception
    {
        newModel("edited");
        CalibrationPanel panel = openPanel();
        panel.layerTree.expandRow(2);
        Rectangle leaf = panel.layerTree.getRowBounds(3);
        whenShown(ValueDialog.class, d -> {
            d.valueField.setText("-25");
            d.okButton.doClick();
        });
        panel.mouseClicked(new MouseEvent(panel.layerTree, MouseEvent.MOUSE_CLICKED, 0, 0, leaf.x + 2, leaf.y + 2, 1, false));
        String column = panel.project.columnName(0, LayerProperty.Elevation);
        assertEquals(-25.0, first.getDouble(0, first.columnIndex(column)), 0.0);
        assertEquals(-25.0, second.getDouble(1, second.columnIndex(column)), 0.0);
    }

    @Test
    public void aLineDrawnOnTheMapProfilesTheLayers()
    {
        newModel("profiled");
        CalibrationPanel panel = openPanel();
        setValue(panel.project, 0, LayerProperty.Elevation, -30);
        // Deselecting all-rows lets the line set below pick the points to profile.
        panel.allRadio.setSelected(false);
        // a line from (0, 10) to (100, 10): the points lie 10 off it, inside the default band of 100
        panel.dragLineTool.startWorldX = 0;
        panel.dragLineTool.startWorldY = 10;
        panel.dragLineTool.endWorldX = 100;
        panel.dragLineTool.endWorldY = 10;
        panel.dragLineTool.active = false;
        panel.dragLineTool.valid = false;
        // Notifies the panel as if the drag tool had finished; this builds the profile and the
        // curve read next.
        panel.onChange(panel.dragLineTool, null);
        double[][] curve = panel.pageSet.entries.get(0).curves.get(0);
        assertEquals(2, curve.length);
        // The second point lies at distance 100 along the line, and its value is the layer
        // elevation of -30 set above.
        assertEquals(100.0, curve[1][0], 1e-9);
        assertEquals(-30.0, curve[1][1], 0.0);
        assertEquals(1, panel.currentIndex);
    }
}
