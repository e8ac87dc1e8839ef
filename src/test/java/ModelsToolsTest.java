/*
 * Tests of the model tools beside calibration, each in a new project whose primary table has
 * points at X 0 and 100 with delays 10 and 11. A line set on the profile widget's parameters is
 * passed to its onChange, the tomography set-up dialog is opened from a project window's menu, and
 * the bucket settings are saved while answer clicks through the confirmations that saving raises.
 * The assertions read table cells and dialog labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.FileWriter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The model tools beside the calibration: delay-time model profiles, the tomography model
 * set-up and the bucket solver's settings. */
public class ModelsToolsTest
{
    /**
     * Static, so each new test instance still gets a new project path, tools1, tools2 and so on.
     */
    static int projects;
    DataTable2 first;

    /** A fresh project whose primary table holds a delay column at two points, X = 0 and 100. */
    @Before
    public void openProject() throws Exception
    {
        AppContext3 context = AppContext3.getInstance();
        context.setProjectPath("tools" + (++projects));
        first = context.getPrimaryTable();
        int x = first.addColumn(ChartData.X, ColumnType.Double);
        int y = first.addColumn(ChartData.Y, ColumnType.Double);
        int d = first.addColumn("Delay", ColumnType.Double);
        for (int i = 0; i < 2; i++)
        {
            int row = first.addRow();
            first.setValue(row, x, 100.0 * i);
            first.setValue(row, y, 0.0);
            // Delay is 10 at X = 0 and 11 at X = 100.
            first.setValue(row, d, 10.0 + i);
        }
    }

    @Test
    public void aLineDrawnOnTheMapGivesTheNextProfile()
    {
        DelayTimeModelProfileWidget widget = new DelayTimeModelProfileWidget();
        widget.parameters.startWorldX = 0;
        widget.parameters.startWorldY = 10;
        widget.parameters.endWorldX = 100;
        widget.parameters.endWorldY = 10;
        widget.parameters.active = false;
        widget.parameters.valid = false;
        // Called directly with the parameters as source, as a finished drag would notify the
        // widget.
        widget.onChange(widget.parameters, null);
        DataPoint marker = widget.resultPanel.markers.get(0);
        assertEquals(100.0, marker.endX, 0.0);
        // the default band (100) holds both points: the delay column by distance along the line
        double[][] curve = marker.curves.get(0);
        assertEquals(2, curve.length);
        // The first point sits at the line's start, so its distance is 0; the second, at distance
        // 100, carries delay 11.
        assertEquals(0.0, curve[0][0], 1e-9);
        assertEquals(11.0, curve[1][1], 0.0);
        assertEquals(1, widget.currentIndex);
    }

    @Test
    public void theEikonalModelGridCoversTheSurvey() throws Exception
    {
        ProjectFrame frame = new ProjectFrame(false);
        // Menu 1, item 0 opens the eikonal widget, which is taken from the first internal frame of
        // the desktop.
        frame.menuBar.getMenu(1).getItem(0).doClick();
        TomoEikonal3DWidget widget = (TomoEikonal3DWidget) ((ComponentWindow) frame.desktop.getAllFrames()[0]).getComponent();
        widget.newButton.doClick();
        ModelSetupDialog dialog = null;
        // The dialog is found after doClick has returned, so it is shown without blocking the test
        // thread.
        for (Window w : Window.getWindows())
            if (w instanceof ModelSetupDialog && w.isVisible())
                dialog = (ModelSetupDialog) w;
        assertNotNull(dialog);
        // defaults: angle 0, cells 50 wide, 250 deep in steps of 50; points along x from 0 to 100
        assertEquals("3", dialog.nxLabel.getText());
        assertEquals("1", dialog.nyLabel.getText());
        assertEquals("6", dialog.nzLabel.getText());
        assertEquals("1", dialog.memoryLabel.getText());
        dialog.dispose();
    }

    /** Answers the next confirmation dialogs in turn. */
    static void answer(int... options)
    {
        // Polls for up to 400 rounds of 50 ms, about 20 seconds, or until every option is used;
        // several open dialogs found in one round each take the next option.
        new Thread(() -> {
            int n = 0;
            for (int i = 0; i < 400 && n < options.length; i++)
            {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    {
                        // An option dialog's first content component is its JOptionPane; setting
                        // its value and disposing the dialog answers it as a button would.
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        int option = options[n++];
                        try
                        {
                            SwingUtilities.invokeAndWait(() -> {
                                pane.setValue(option);
                                w.dispose();
                            });
                        }
                        catch (Exception e)
                        {
                            throw new RuntimeException(e);
                        }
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

    @Test
    public void savingTheBucketSettingsRebuildsTheBucketColumns() throws Exception
    {
        // the bucket file: one bucket whose low limit is 2 x the time, the high 3 x the reading
        try (FileWriter out = new FileWriter(AppContext3.getInstance().getSolver().getName()))
        {
            // A header line, then one bucket row with the factors 2 and 3.
            out.write("low,high\n2,3\n");
        }
        // blank column names make the time and the reading one column
        int t = first.addColumn("", ColumnType.Double);
        first.setValue(1, t, 10.0);
        ProjectDialog dialog = new ProjectDialog(ViewKind.Traces);
        // The dialog lists the one bucket from the file.
        assertEquals(1, dialog.dataModel.getSize());
        // Started before the save, so the first confirmation is answered yes and the second no.
        answer(JOptionPane.YES_OPTION, JOptionPane.NO_OPTION);
        dialog.saveButton.doClick();
        assertTrue(dialog.confirmed);
        // Row 1 holds 10, so the low limit is 2 × 10 = 20 and the high 3 × 10 = 30.
        assertEquals(20.0, first.getDouble(1, first.columnIndex(ColumnNames.lowColumn(1))), 0.0);
        assertEquals(30.0, first.getDouble(1, first.columnIndex(ColumnNames.highColumn(1))), 0.0);
        assertTrue(AppContext3.getInstance().getPrimaryTable().hasColumn(ColumnNames.totalColumn(1)));
    }
}
