import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** More processing modules and jobs: trace selection by azimuth,
 * source calibration, picks with their plot style, and the tools of the project window's tool
 * menu: row tasks, batch runs, record and trace editors, model export, the semblance widget and
 * the fit panel. Every settings key and header name of these modules is blank. */
public class ProcessingMoreTest
{
    ArrayList<Exception> logged = new ArrayList<Exception>();

    @Before
    public void clearSettings()
    {
        Settings3.put("", "");
        ErrorLog.setHandler(e -> logged.add(e));
    }

    @After
    public void closeWindows() throws Exception
    {
        ErrorLog.setHandler(null);
        edt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /** A gather whose traces share a source at the origin and have receivers at the given points. */
    static DataTable spread(double[]... receivers)
    {
        DataTable table = new DataTable();
        ColumnSet c = table.getColumns();
        int sx = c.addColumn("Source", ChartData.X, ColumnType.Double);
        c.addColumn("Source", ChartData.Y, ColumnType.Double);
        int rx = c.addColumn("Receiver", ChartData.X, ColumnType.Double);
        int ry = c.addColumn("Receiver", ChartData.Y, ColumnType.Double);
        for (double[] r : receivers)
        {
            Trace t = table.addTrace();
            t.getValues().set(sx, 0);
            t.getValues().set(rx, r[0]);
            t.getValues().set(ry, r[1]);
        }
        return table;
    }

    @Test
    public void tracesAreSelectedByAzimuthSector()
    {
        Settings3.put("", 90.0);
        DataTable out = ProcessingJobsTest.run(new AngleSettingPanel(), spread(new double[] {0, 10},
            new double[] {10, 0}, new double[] {0, -10}, new double[] {8, 7}));
        assertTrue(out.getTrace(0).visible);
        assertFalse(out.getTrace(1).visible);
        assertTrue(out.getTrace(2).visible);
        assertFalse(out.getTrace(3).visible);
    }

    @Test
    public void calibrationRunsOnTheBlankColumns()
    {
        DataTable input = spread(new double[] {30, 40});
        int blank = input.getColumns().addColumn("", "", ColumnType.Double);
        input.getTrace(0).getValues().set(blank, 300);
        PositionCalibrator calibrator = new PositionCalibrator();
        assertTrue(calibrator.tryCalibrate(input));
        assertTrue(input.calibrated);
        assertEquals(0.001, input.calibrationDistance, 1e-12);
        assertEquals(300, input.calibrationX, 0);
        assertEquals(50, input.getTrace(0).getValues().getDouble(input.getColumns().indexOf("Trace", "Offset")), 1e-9);
        assertFalse(calibrator.tryCalibrate(new DataTable()));
    }

    @Test
    public void picksAreDrawnWithARedMarker()
    {
        DataTable input = ProcessingJobsTest.gather(new float[] {0, 1, 3, 1, 0, -2, 0, 0});
        input.getStyle().addSeries("", java.awt.Color.black, 3, MarkerShape.FilledSquare);
        DataTable out = ProcessingJobsTest.run(new SettingsPanel(), input);
        assertEquals(8.0, out.getTrace(0).getValues().getDouble(out.getColumns().indexOf("EventType", "")), 0);
        assertEquals(1, out.getStyle().entries.size());
        assertEquals(java.awt.Color.red, out.getStyle().entries.get(0).color);
    }

    /** Row tasks: the tool menu hands the threshold rule, the parameter link and the point
     * adapter to the progress dialog, which would run each on the trace table after three ticks of
     * its timer. Its layout stops at the blank BorderLayout constraint before the timer starts, so
     * it is never shown and none of them runs. */
    @Test
    public void rowTasksStopAtTheProgressDialogsConstraint() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("rows");
        edt(() -> {
            tools.thresholdItem.doClick();
            tools.parameterLinkItem.doClick();
            tools.pointsItem.doClick();
        });
        ArrayList<Class<?>> tasks = new ArrayList<Class<?>>();
        for (Window w : Window.getWindows())
        {
            if (!(w instanceof ProgressDialog))
                continue;
            ProgressDialog dialog = (ProgressDialog) w;
            tasks.add(dialog.task.getClass());
            assertFalse(dialog.isShowing());
            assertFalse(dialog.timer.isRunning());
            assertEquals(0, dialog.ticks);
        }
        assertEquals(Arrays.asList(ThresholdRule.class, ParameterLink.class, ProcessingAdapter.class), tasks);
        assertTrue(logged.get(logged.size() - 1).getMessage().contains("constraint"));
    }

    /** The program's flow, a synthetic source and the channel module set up in the flow
     * editor, runs as a batch in the tool menu's run panel, one entry for each part the source
     * makes, and the row shown is the first entry's traces. The tool menu's trace editor then
     * edits the first trace of the flow's last part. */
    @Test
    public void batchRunKeepsEachPartOfTheFlowAndTheLastPartIsEdited() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("batch");
        Host host = AppContext3.getInstance().getHost();
        host.getModules().clear();
        JMenuBar bar = ((JFrame) SwingUtilities.getWindowAncestor(tools.menu)).getJMenuBar();
        ProcessingJobsTest.flow(bar, SweepAnalysis.class, DataChannelPanel.class);
        edt(() -> tools.batchItem.doClick());
        RunPanel panel = MenusTest.opened(RunPanel.class);
        edt(() -> panel.startButton.doClick());
        ArrayList<RunEntry> entries = panel.tableModel.batch.entries;
        host.getModules().clear();
        assertEquals(50, entries.size());
        assertEquals(50, panel.tableModel.getRowCount());
        int size = entries.get(0).values.getTraceCount();
        assertTrue(size > 0);
        assertEquals(size, entries.get(1).parameters);
        DataTable shown = panel.getResults();
        assertEquals(size, shown.getTraceCount());
        assertEquals(size - 1, shown.getTrace(size - 1).id);
        assertArrayEquals(ProcessingJobsTest.samples(entries.get(0).values, 0), ProcessingJobsTest.samples(shown, 0), 0f);

        DataTable last = host.getResult();
        edt(() -> tools.traceEditItem.doClick());
        ItemDialog dialog = MenusTest.last(ItemDialog.class);
        assertEquals(Double.toString(last.getTrace(0).getValues().getDouble(0)), dialog.panel.fields.get(0).getText());
        edt(() -> {
            dialog.panel.fields.get(0).setText("9.5");
            dialog.applyButton.doClick();
        });
        assertEquals(9.5, last.getTrace(0).getValues().getDouble(0), 0);
    }

    /** A flow run from the action menu keeps the traces it produced: the project's source reads
     * the three traces in one part, and the tool menu's trace editor shows the first of them. */
    @Test
    public void aFlowRunKeepsItsTracesForTheTraceEditor() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("flowresult");
        Host host = AppContext3.getInstance().getHost();
        host.getModules().clear();
        JMenuBar bar = ((JFrame) SwingUtilities.getWindowAncestor(tools.menu)).getJMenuBar();
        Config2 config = ProcessingJobsTest.flow(bar, SequenceReader.class);
        boolean[] ran = new boolean[1];
        edt(() -> ran[0] = config.runFlow());
        host.getModules().clear();
        assertTrue(host.errorMessage, ran[0]);
        DataTable result = host.getResult();
        assertEquals(3, result.getTraceCount());
        edt(() -> tools.traceEditItem.doClick());
        ItemDialog dialog = MenusTest.last(ItemDialog.class);
        assertEquals(Double.toString(result.getTrace(0).getValues().getDouble(0)), dialog.panel.fields.get(0).getText());
    }

    /** The damping of the tool menu adds the two damping columns to the primary and the
     * secondary table and plots them on the map. */
    @Test
    public void dampingColumnsAreComputedAndPlotted() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("damping");
        DataTable2 table = AppContext3.getInstance().getPrimaryTable();
        int row = table.addRow();
        table.setValue(row, table.addColumn(ColumnNames.stepColumn(1), ColumnType.Double), 200.0);
        table.setValue(row, table.addColumn(ColumnNames.valueColumn(0), ColumnType.Double), 50.0);
        table.setValue(row, table.addColumn(ColumnNames.valueColumn(1), ColumnType.Double), 100.0);
        table.setValue(row, table.addColumn(ColumnNames.offsetColumn(1), ColumnType.Double), 1000.0);
        table.setValue(row, table.addColumn(ChartData.X, ColumnType.Double), 10.0);
        table.setValue(row, table.addColumn(ChartData.Y, ColumnType.Double), 20.0);
        AxisPanel previous = AppContext3.getInstance().getMapView();
        AxisPanel map = new AxisPanel();
        AppContext3.getInstance().setMapView(map);
        edt(tools.dampingItem::doClick);
        AppContext3.getInstance().setMapView(previous);
        double d = 1000 * 0.001 * 100 * 50 / Math.sqrt(100 * 100 - 50 * 50);
        double n1 = d * 100 / Math.sqrt(d * d + 1.2 * 1.2 * 100 * 100);
        assertEquals(n1, table.getDouble(row, table.columnIndex("")), 1e-9);
        assertEquals(2, map.layers.size());
    }

    /** The tool menu runs the model-to-traces job in the job runner. Its output file name
     * is a hidden string, blank, so the writer opens no file; and the project has no eikonal model
     * (the setup dialog that makes one stops at its blank constraint before its OK button), so the
     * job fails at the model and the runner stays open with the failure. */
    @Test
    public void eikonalTracesJobStopsAtTheMissingModel() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("eikonal");
        assertNull(AppContext3.getInstance().getModel());
        logged.clear();
        edt(() -> tools.modelTracesItem.doClick());
        JobRunner runner = MenusTest.last(JobRunner.class);
        for (int i = 0; i < 100 && !runner.done; i++)
            Thread.sleep(50);
        edt(() -> {});
        assertFalse(runner.succeeded());
        assertTrue(runner.isShowing());
        assertTrue(logged.get(0) instanceof java.io.FileNotFoundException);
        assertTrue(logged.get(1) instanceof NullPointerException);
    }

    /** The tool menu opens the semblance widget. Its profile tab reads the shot of its
     * number from the project's trace table, but the hidden shot column names no column of it, so
     * no shot is read, and a run finds no data and draws nothing. */
    @Test
    public void semblanceWidgetReadsNoShotUnderTheBlankShotColumn() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("semblance");
        edt(() -> tools.semblanceItem.doClick());
        LwrsWidget widget = MenusTest.opened(LwrsWidget.class);
        logged.clear();
        edt(() -> widget.flags.loadButton.doClick());
        assertTrue(logged.get(0) instanceof IndexOutOfBoundsException);
        assertNull(widget.currentResult());
        edt(() -> widget.runButton.doClick());
        assertEquals(0, widget.progressPanel.getAxisPanel().layers.size());
    }

    /** The tool menu opens the fit panel, which lists the project's tables and the columns
     * of the one chosen. Its apply button only tells the panel's listeners and nothing listens, so
     * no fit is built and no table is weighted. */
    @Test
    public void fitPanelListsTheTraceTableAndItsColumns() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("fit");
        edt(() -> tools.fitItem.doClick());
        FitPanel panel = MenusTest.opened(FitPanel.class);
        assertEquals(DataStore.TRACE_TABLE, panel.sourceSelector.getSelectedValue());
        assertEquals(AppContext3.getInstance().getDataStore().getTable().getColumnCount(), panel.xSelector.getItemCount());
        edt(() -> {
            panel.enableCheck.doClick();
            panel.applyButton.doClick();
        });
        assertNull(panel.fitter);
    }

    /** The tool menu opens the angle control: its check box enables the azimuth and elevation
     * inputs, a typed azimuth is wrapped into 0..359 and moves the slider, and an elevation
     * is taken up to 180. Nothing hands it traces, so no rotation is applied and its gauge keeps
     * its start. */
    @Test
    public void angleControlWrapsTheTypedAzimuth() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("angles");
        edt(() -> tools.angleItem.doClick());
        AngleControl control = MenusTest.opened(AngleControl.class);
        edt(() -> {
            control.enableBox.doClick();
            control.angleField.setText("-30");
            control.angleField.postActionEvent();
        });
        assertTrue(control.angleSlider.isEnabled());
        assertEquals("330", control.angleField.getText());
        assertEquals(330, control.angleSlider.getValue());
        assertEquals(0, control.preview.startAngle, 0);
        // an elevation above 90 degrees, up to the slider's 180, is kept
        edt(() -> {
            control.elevationField.setText("120");
            control.elevationField.postActionEvent();
        });
        assertEquals(120, control.elevationSlider.getValue());
        assertEquals(Math.toRadians(120), control.getElevation(), 1e-9);
    }

    /** The tool menu's record dialog stops at its BorderLayout constraint (an undecoded
     * string), so its list is never laid out, and a new project's secondary table has no record 0,
     * so only the (blank) error message shows. */
    @Test
    public void recordDialogFindsNoRecordInANewProject() throws Exception
    {
        ToolMenu tools = MenusTest.toolMenu("records");
        SwingUtilities.invokeLater(() -> tools.recordItem.doClick());
        JDialog message = StartupTest.showing(JDialog.class);
        ResultDialog dialog = MenusTest.last(ResultDialog.class);
        assertFalse(dialog.isShowing());
        assertFalse(SwingUtilities.isDescendingFrom(dialog.okButton, dialog));
        assertEquals(0, dialog.listPanel.model.getRowCount());
        assertNotNull(MenusTest.find(message.getContentPane(), JOptionPane.class));
        edt(() -> message.dispose());
    }

    @Test
    public void thresholdRuleClearsValuesAgainstTheReferences() throws Exception
    {
        ColumnTable table = new ColumnTable();
        int cx = table.addColumn(ChartData.X, ColumnType.Double);
        int cy = table.addColumn(ChartData.Y, ColumnType.Double);
        int cv = table.addColumn("", ColumnType.Float);
        double[][] rows = {{0, 0, 10}, {0, 0.5, 13.5}, {50, 50, 5}, {-50, -50, 7}, {0, 0, -500}};
        for (double[] r : rows)
        {
            int row = table.addRow();
            table.setValue(row, cx, r[0]);
            table.setValue(row, cy, r[1]);
            table.setValue(row, cv, r[2]);
        }
        ThresholdRule rule = new ThresholdRule(table, "");
        rule.evaluator.references.add(new double[] {1, 0, 12});
        rule.evaluator.references.add(new double[] {0, 1, 14});
        rule.searchRadius = 2;
        rule.checkDelta = true;
        rule.clearOnHigh = true;
        rule.run(table, null);
        assertEquals(2, rule.clearedCount);
        assertEquals(-9999, table.getFloat(0, cv), 0);
        assertEquals(13.5, table.getFloat(1, cv), 0);
        assertEquals(-9999, table.getFloat(2, cv), 0);
        assertEquals(7, table.getFloat(3, cv), 0);
    }

    @Test
    public void eikonalModelIsWrittenAsTravelTimeTraces() throws Exception
    {
        EikonalModel model = new EikonalModel(0, 40, 10, 25, true, false, 2000);
        model.velocities[0][0] = new float[] {1000, 2000, 4000, 5000, 5000};
        AppContext3.getInstance().addEikonalModel(model);
        try
        {
            SpectrogramRenderer renderer = new SpectrogramRenderer();
            renderer.start = 50;
            renderer.stepSize = 5;
            renderer.exportValues = true;
            renderer.label = new java.io.File(System.getProperty("seismic.home"), "model.sgy").getPath();
            assertTrue(renderer.run(null));
            java.nio.ByteBuffer file = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(renderer.label)));
            assertEquals(3600 + 240 + 40, file.capacity());
            float[] expected = {0, 0, 0, 18.5f, 17.5f, 16.25f, 15, 12.5f, 10, 5};
            for (int q = 0; q < 10; q++)
                assertEquals(expected[q], file.getFloat(3600 + 240 + 4 * q), 1e-5);
            assertEquals(50, file.getFloat(3600 + 216), 0);
        }
        finally
        {
            AppContext3.getInstance().eikonalModels.remove(model);
        }
    }

    @Test
    public void semblanceScanFindsTheVelocityOfALinearEvent() throws Exception
    {
        DataTable shot = spread();
        for (int i = 1; i <= 8; i++)
        {
            Trace t = shot.addTrace();
            t.getValues().set(shot.getColumns().indexOf("Receiver", ChartData.X), 100 * i);
            float[] x = new float[500];
            x[(200 + 100 * i) / 4] = 1;
            t.getBuffer().write(x, x.length);
            t.getBuffer().setStep(4f);
        }
        TraceData data = new TraceData("");
        data.put("", shot);
        LwrsWidget[] widget = new LwrsWidget[1];
        javax.swing.SwingUtilities.invokeAndWait(() ->
        {
            LwrsWidget w = widget[0] = new LwrsWidget();
            w.flags.data = data;
            String[][] fields = {{"0", "1000"}, {"100", "400"}, {"21", "8"}, {"500", "1500"}, {"8", ""}};
            javax.swing.JTextField[][] boxes = {{w.offsetField, w.maxOffsetField}, {w.startField, w.endField},
                {w.stepsField, w.scaleField}, {w.minValueField, w.maxValueField}, {w.widthField}};
            for (int r = 0; r < boxes.length; r++)
                for (int c = 0; c < boxes[r].length; c++)
                    boxes[r][c].setText(fields[r][c]);
            w.exportReport();
        });
        SeriesList series = data.getSeries();
        assertTrue(data.getStatus().isValid());
        assertEquals(21, series.size());
        assertEquals(8.0, series.get(10).getValue(), 1e-6);
        for (Series s : series)
            assertTrue(s.getValue() <= 8.0 + 1e-6);
        assertEquals(76, data.getTraces().getTrace(10).getBuffer().getLength());
        assertEquals(21, widget[0].resultsTab.table.getRowCount());
        javax.swing.SwingUtilities.invokeAndWait(() ->
        {
            LwrsWidget w = widget[0];
            w.refreshResults();
            AxisPanel view = w.progressPanel.getAxisPanel();
            assertEquals(22, view.layers.size());
            view.setSize(800, 600);
            view.paint(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics());
            w.marker.x = series.get(10).position;
            w.onChange(w.marker, null);
            assertEquals(10, w.resultsTab.table.getSelectedRow());
        });
    }
}
