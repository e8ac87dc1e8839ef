/*
 * Runs each processing module on small synthetic gathers through a one-module host and checks the
 * samples or flags it leaves. gather builds the input, run processes it and fails the test if
 * there is no output, and samples copies a trace back out. flow opens the flow editor from a
 * window's menu bar and adds modules by class for the tests that run the program's own flow.
 * Settings are reset before each test, so modules without a stored value use their panel defaults.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The processing modules and the flow that runs them. Every settings key of the
 * modules is blank, so one stored value is what each of them reads. */
public class ProcessingJobsTest
{
    @Before
    public void clearSettings()
    {
        // Storing a blank value under the shared blank key clears what an earlier test stored,
        // such as the 8 in the deconvolution test.
        Settings3.put("", "");
    }

    static DataTable gather(float[]... traces)
    {
        DataTable table = new DataTable();
        for (float[] x : traces)
        {
            Trace trace = table.addTrace();
            // One trace per array, with a sample step of 4: sample 500 then lies at 2000 ms.
            trace.getBuffer().write(x, x.length);
            trace.getBuffer().setStep(4f);
        }
        return table;
    }

    static float[] samples(DataTable table, int trace)
    {
        Buffer buffer = table.getTrace(trace).getBuffer();
        float[] x = new float[buffer.getLength()];
        buffer.read(x);
        return x;
    }

    static DataTable run(PluginBase module, DataTable input)
    {
        Host host = new Host();
        host.add(module);
        DataTable out = host.process(input);
        // host.errorMessage becomes the failure message when processing returns no table.
        assertNotNull(host.errorMessage, out);
        return out;
    }

    /** Opens the flow editor of the window's action menu (its last menu) and adds the modules of
     * those classes to the program's flow. */
    static Config2 flow(JMenuBar bar, Class<?>... modules) throws Exception
    {
        // Clicks the first item of the last menu, then takes whichever visible Dialog2 is found
        // last.
        SwingUtilities.invokeAndWait(() -> bar.getMenu(bar.getMenuCount() - 1).getItem(0).doClick());
        Dialog2 dialog = null;
        for (Window w : Window.getWindows())
            if (w instanceof Dialog2 && w.isVisible())
                dialog = (Dialog2) w;
        Config2 config = dialog.config;
        SwingUtilities.invokeAndWait(() ->
        {
            // Clicks add-menu items whose item class is one of those given; the flow is built in
            // add-menu order, not argument order.
            for (Component c : config.addMenu.getComponents())
                if (java.util.Arrays.asList(modules).contains(((ActionMenuItem) c).item.getClass()))
                    ((ActionMenuItem) c).doClick();
        });
        return config;
    }

    /** The synthetic 2D start opens a window without a project, whose action menu
     * opens the processing flow; a flow of the synthetic source and the channel module runs and
     * leaves every trace with a zero mean. */
    @Test
    public void syntheticStartRunsAFlowOfSyntheticShots() throws Exception
    {
        javax.swing.JFrame[] opened = new javax.swing.JFrame[1];
        // The launcher runs on its own thread so the test can press the start dialog's button;
        // join then waits up to ten seconds for the window it returns.
        Thread t = new Thread(() -> opened[0] = StartupLauncher.launchStartup("", 1, new String[0], null));
        t.start();
        StartupDialog start = StartupTest.showing(StartupDialog.class);
        SwingUtilities.invokeAndWait(() -> StartupTest.button(start.getContentPane(), StartAction.Synthetic2D.name()).doClick());
        t.join(10000);
        assertTrue(opened[0] instanceof SyntheticWindow);
        Config2 config = flow(opened[0].getJMenuBar(), SweepAnalysis.class, DataChannelPanel.class);
        boolean[] ran = new boolean[1];
        SwingUtilities.invokeAndWait(() -> ran[0] = config.runFlow());
        // Empties the host's module list right after the run, before any assertion can fail.
        config.getHost().getModules().clear();
        assertTrue(config.getHost().errorMessage, ran[0]);
        assertTrue(config.getHost().getResultCount() > 0);
        DataTable last = config.getHost().getResult();
        for (int i = 0; i < last.getTraceCount(); i++)
        {
            double sum = 0;
            for (float v : samples(last, i))
                sum += v;
            assertEquals(0, sum / samples(last, i).length, 1e-4);
        }
        // the source's velocity field keeps an ordinary velocity
        SweepAnalysis source = new SweepAnalysis();
        source.createPanel();
        source.velocityField.setText("3000");
        source.refresh();
        assertEquals("3000", source.velocityField.getText());
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @Test
    public void smoothersAndFilters()
    {
        float[] spike = new float[40];
        spike[3] = 6;
        float[] x = samples(run(new FloatSettingPanel(), gather(spike)), 0);
        // A spike of 6 at sample 3 comes out as 6/13 there and 6/20 at sample 13, and nothing from
        // sample 14 on.
        assertEquals(6 / 13f, x[3], 1e-6);
        assertEquals(6 / 20f, x[13], 1e-6);
        assertEquals(0, x[14], 0);

        float[] ones = new float[200];
        java.util.Arrays.fill(ones, 1f);
        assertEquals(0.98f, samples(run(new FilterOptionsPanel(), gather(ones.clone())), 0)[100], 1e-6);
        assertEquals(0, samples(run(new ScaleControlTool(), gather(ones.clone())), 0)[100], 1e-5);
        // a trace shorter than the smoother's two windows of 12 samples: past the first window its
        // samples scale by the floor 0.2
        float[] smoothed = samples(run(new SmoothingPanel(), gather(java.util.Arrays.copyOf(ones, 20))), 0);
        assertEquals(0.2f, smoothed[19], 1e-6);
    }

    /** With no time stored yet, the time slice uses the panel's 2000 ms and marks the trace
     * whose sample there is the strongest, at least the level (also 2000). */
    @Test
    public void timeSliceMarksTheStrongestTraceAtTheDefaultTime()
    {
        float[] weak = new float[600], strong = new float[600];
        // Sample 500 at 4 ms is the 2000 ms default time; both traces reach the level there, and
        // the stronger magnitude, 2500, is marked.
        weak[500] = 2100;
        strong[500] = -2500;
        DataTable out = run(new SettingsPanel4(), gather(weak, strong));
        assertFalse(out.getTrace(0).marked);
        assertTrue(out.getTrace(1).marked);
    }

    @Test
    public void deconvolutionWithTwoPointOperator()
    {
        Settings3.put("", 8);
        float[] x = new float[100];
        x[0] = 1;
        x[1] = 0.5f;
        float[] y = samples(run(new SpectrogramView(), gather(x)), 0);
        // The operator is [1, a1]. Here 1.25 is the zero lag 1² + 0.5², -0.5 the negated lag one
        // 1·0.5, and the stored 8 scales the zero lag by 1.08. Convolved with [1, 0.5], it gives
        // 1, 0.5 + a1 and 0.5·a1.
        double a1 = -0.5 / (1.25 * 1.08);
        assertEquals(1, y[0], 1e-6);
        assertEquals(0.5 + a1, y[1], 1e-5);
        assertEquals(0.5 * a1, y[2], 1e-5);

        // nothing stored: the panel's defaults, 200 ms (2 samples 100 ms apart) and 10 (a factor 1.1)
        Settings3.put("", "");
        DataTable coarse = gather(x);
        // A 100 ms step makes the 200 ms default span 2 samples, the same two-point operator as
        // above.
        coarse.getTrace(0).getBuffer().setStep(100f);
        y = samples(run(new SpectrogramView(), coarse), 0);
        assertEquals(0.5 - 0.5 / (1.25 * 1.1), y[1], 1e-5);
    }

    @Test
    public void dominantFrequencyFlagsTraces() throws Exception
    {
        float[] fast = new float[200];
        float[] slow = new float[200];
        for (int i = 0; i < 200; i++)
        {
            // Periods of 8 and 64 samples at 4 ms are 32 ms and 256 ms, about 31 Hz and 4 Hz; only
            // the faster trace is flagged.
            fast[i] = (float) Math.cos(2 * Math.PI * i / 8);
            slow[i] = (float) Math.cos(2 * Math.PI * i / 64);
        }
        DataTable out = run(new FrequencyPanel(), gather(fast, slow));
        assertTrue(out.getTrace(0).thresholdHit);
        assertFalse(out.getTrace(1).thresholdHit);
        FrequencyPanel module = new FrequencyPanel();
        module.createPanel();
        assertTrue(module.slider.isEnabled());
    }

    @Test
    public void peakEventsArePicked()
    {
        DataTable input = gather(new float[] {0, 1, 3, 1, 0, -2, 0, 0});
        input.getColumns().addColumn("", "", ColumnType.Double);
        DataTable out = run(new PeakEventPanel(), input);
        assertTrue(out.getTrace(0).marked);
        assertEquals(8.0, out.getTrace(0).getValues().getDouble(out.getColumns().indexOf("EventType", "Peak")), 0);
    }

    @Test
    public void syntheticArrivalsFillTheTraces()
    {
        DataTable input = new DataTable();
        input.getColumns().addColumn("", "", ColumnType.Double);
        input.addTrace();
        DataTable out = run(new SpectrumCalculator(), input);
        Buffer buffer = out.getTrace(0).getBuffer();
        // 750 samples at 4 ms span 3000 ms.
        assertEquals(750, buffer.getLength());
        assertEquals(4.0, buffer.getSampleInterval(), 0);
        assertEquals(100.0, samples(out, 0)[0], 0.01);
        assertEquals(5250.0, out.getTrace(0).getValues().getDouble(0), 1e-9);
    }

    @Test
    public void segyFilesAreReadInChunks() throws Exception
    {
        File file = new File(System.getProperty("seismic.home"), "shots.sgy");
        ByteBuffer b = ByteBuffer.allocate(3600 + 3 * 256).order(ByteOrder.LITTLE_ENDIAN);
        // SEG-Y binary header fields, little-endian here: a 4000 µs sample interval at 3216, 4
        // samples per trace at 3220 and format code 5 (IEEE float) at 3224.
        b.putShort(3216, (short) 4000).putShort(3220, (short) 4).putShort(3224, (short) 5);
        for (int t = 0; t < 3; t++)
            for (int k = 0; k < 4; k++)
                b.putFloat(3600 + 256 * t + 240 + 4 * k, t + k);
        Files.write(file.toPath(), b.array());
        Settings3.getList("").add(file.getPath());
        Host host = new Host();
        host.add(new ChunkedFileReader());
        host.add(new DataChannelPanel());
        float[][] read = new float[1][];
        assertTrue(host.errorMessage, host.run(new ProgressListener()
        {
            public void setProgress(double percent)
            {
                // Each progress call copies trace 2 of the current result, so the assertion sees
                // the last copy taken.
                read[0] = samples(host.getResult(), 2);
            }

            public void setMessage(String message)
            {
            }
        }));
        assertEquals(3, host.getResultCount());
        assertArrayEquals(new float[] {-1.5f, -0.5f, 0.5f, 1.5f}, read[0], 1e-6f);
        assertEquals(file.getName(), AppState.values.get(""));
    }

    @Test
    public void headerValuesAreExported() throws Exception
    {
        String base = System.getProperty("seismic.home") + File.separator + "export";
        AppState.values.put("", base);
        DataTable input = gather(new float[4], new float[4]);
        int col = input.getColumns().addColumn("", "", ColumnType.Int);
        // Trace 0 gets 5 and trace 1 gets 7; the export writes one line per trace in that order.
        input.getTrace(0).getValues().setInt(col, 5);
        input.getTrace(1).getValues().setInt(col, 7);
        run(new ExportTool(), input);
        assertEquals(java.util.Arrays.asList("5", "7"), Files.readAllLines(new File(base).toPath()));
    }
}
