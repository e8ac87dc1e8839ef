import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The processing modules and jobs finished after the first wave: trace selection by azimuth,
 * source calibration, picks with their plot style, row tasks, batch runs, model export and the
 * semblance widget. Every settings key and header name of these modules is blank. */
public class ProcessingMoreTest
{
    @Before
    public void clearSettings()
    {
        Settings3.put("", "");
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
        assertEquals(1, out.getStyle().getEntries().size());
        assertEquals(java.awt.Color.red, out.getStyle().getEntries().get(0).color);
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
        rule.evaluator.add(1, 0, 12);
        rule.evaluator.add(0, 1, 14);
        rule.options = 2;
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
    public void batchRunKeepsEachPartOfTheFlow() throws Exception
    {
        Host host = AppContext3.getInstance().getHost();
        host.getModules().clear();
        SweepAnalysis source = new SweepAnalysis();
        source.createPanel();
        host.add(source);
        host.add(new DataChannelPanel());
        RunPanel panel = new RunPanel(true, false);
        panel.startRun();
        java.util.ArrayList<RunEntry> entries = panel.tableModel.batch.entries;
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
    }

    @Test
    public void itemDialogAddsAndEditsTraceHeaders() throws Exception
    {
        DataTable table = ProcessingJobsTest.gather(new float[4], new float[4]);
        int col = table.getColumns().addColumn("", "", ColumnType.Double);
        table.getTrace(1).getValues().set(col, 7);
        ItemDialog[] dialog = new ItemDialog[1];
        javax.swing.SwingUtilities.invokeAndWait(() ->
        {
            dialog[0] = new ItemDialog();
            dialog[0].openForEdit(table, 1);
            assertEquals("7.0", dialog[0].panel.fields.get(0).getText());
            dialog[0].panel.fields.get(0).setText("9.5");
            dialog[0].applyButton.doClick();
            dialog[0].openForAdd(table, 0);
            dialog[0].panel.fields.get(0).setText("3");
            dialog[0].applyButton.doClick();
            dialog[0].dispose();
        });
        assertEquals(3, table.getTraceCount());
        assertEquals(3, table.getTrace(0).getValues().getDouble(col), 0);
        assertEquals(9.5, table.getTrace(2).getValues().getDouble(col), 0);
    }

    @Test
    public void dampingColumnsAreComputedAndPlotted() throws Exception
    {
        ColumnTable table = new ColumnTable();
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
        DampingCalculator.computeSeries(table);
        AppContext3.getInstance().setMapView(previous);
        double d = 1000 * 0.001 * 100 * 50 / Math.sqrt(100 * 100 - 50 * 50);
        double n1 = d * 100 / Math.sqrt(d * d + 1.2 * 1.2 * 100 * 100);
        assertEquals(n1, table.getDouble(row, table.columnIndex("")), 1e-9);
        assertEquals(2, map.layers.size());
    }

    @Test
    public void eikonalModelIsWrittenAsTravelTimeTraces() throws Exception
    {
        EikonalModel model = new EikonalModel(0, 40, 10, 25, true, false, 2000);
        model.velocities[0][0] = new float[] {1000, 2000, 4000, 5000, 5000};
        AppContext3.getInstance().addEikonalModel(model);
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
