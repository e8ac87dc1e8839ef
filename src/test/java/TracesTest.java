import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The trace jobs: SEG-Y read and written, read in chunks and sequences, viewed, browsed,
 * transformed and sorted. */
public class TracesTest
{
    static final float[][] SAMPLES = {{1f, -2.5f, 0.15625f, 100f}, {0.5f, 3f, -1f, 0f}, {-7f, 2f, 8f, 0.25f}};

    static String path(String name)
    {
        File dir = new File(System.getProperty("seismic.home"));
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    /** A layout of two trace-header fields, in the blank section the code's hidden names give. */
    static ColumnSchema schema()
    {
        ColumnSchema schema = new ColumnSchema();
        schema.addColumn("", "shot", ColumnType.Int, ColumnType.Int, 200, FillMode.None, 1);
        schema.addColumn("", "offset", ColumnType.Float, ColumnType.Float, 228, FillMode.None, 1);
        return schema;
    }

    /** Writes the three traces through the program's writer: IEEE samples, headers per schema(). */
    static String writeSegy(String name)
    {
        return writeSegy(name, SAMPLES);
    }

    /** Writes these traces, 2 ms apart, the shot of trace t 30 - 10 t and its offset 12.5 t. */
    static String writeSegy(String name, float[][] samples)
    {
        DataTable traces = new DataTable();
        int shot = traces.getColumns().addColumn("", "shot", ColumnType.Int);
        int offset = traces.getColumns().addColumn("", "offset", ColumnType.Float);
        for (int t = 0; t < samples.length; t++)
        {
            Trace trace = traces.addTrace();
            trace.getValues().setInt(shot, 30 - 10 * t);
            trace.getValues().setFloat(offset, 12.5f * t);
            trace.getBuffer().write(samples[t], samples[t].length);
        }
        DataSetWriter writer = new DataSetWriter();
        writer.fileName = path(name);
        writer.schema = schema();
        writer.sampleInterval = 2;
        writer.sampleCount = samples[0].length;
        writer.open();
        writer.write(traces);
        return writer.fileName;
    }

    /** Makes the project as the SEG-Y import does (its writer reads the file into the trace table;
     * the shot field here under the blank name the code's hidden names give, so the code's shot
     * and gather columns find it) and opens its window as the start does. */
    static ProjectFrame openWindow(String name, float[][] samples) throws Exception
    {
        SeismicDataSet set = new SeismicDataSet();
        set.attributes.put(ProjectWriter.FILES_KEY, new ArrayList<String>(Arrays.asList(writeSegy(name + ".sgy", samples))));
        set.columns = new ColumnSchema();
        set.columns.addColumn("", "", ColumnType.Int, ColumnType.Int, 200, FillMode.None, 1);
        set.columns.addColumn("", "offset", ColumnType.Float, ColumnType.Float, 228, FillMode.None, 1);
        Message message = new Message();
        message.setContent(set);
        new ProjectWriter(message, name);
        return (ProjectFrame) StartupLauncher.openProject(name, null);
    }

    /** The menu of the window's menu bar that listens to its items: MenuBarBuilder, ToolMenu... */
    static <T> T menu(JFrame frame, Class<T> type)
    {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            for (Component item : frame.getJMenuBar().getMenu(i).getMenuComponents())
                for (ActionListener l : item instanceof JMenuItem ? ((JMenuItem) item).getActionListeners() : new ActionListener[0])
                    if (type.isInstance(l))
                        return type.cast(l);
        return null;
    }

    /** Clicks the item as a user does, gives the answers to what it asks in turn, and returns the
     * first window of that type made since. */
    static <T extends Window> T click(JMenuItem item, Class<T> type, Object... answers) throws Exception
    {
        List<Window> before = Arrays.asList(Window.getWindows());
        SwingUtilities.invokeLater(item::doClick);
        for (Object input : answers)
            answer(input);
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && !before.contains(w))
                {
                    SwingUtilities.invokeAndWait(() -> {});
                    return type.cast(w);
                }
        throw new AssertionError(type.getName() + " not opened");
    }

    /** The widget in the window's front frame. */
    static JComponent front(ProjectFrame frame)
    {
        return ((ComponentWindow) frame.desktop.getSelectedFrame()).getComponent();
    }

    /** Answers the next file chooser with the file, or option pane with the input and OK. */
    static void answer(Object input) throws Exception
    {
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
            {
                Component c = w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                    ? ((JDialog) w).getContentPane().getComponent(0) : null;
                if (c instanceof JFileChooser)
                    SwingUtilities.invokeAndWait(() -> {
                        ((JFileChooser) c).setSelectedFile((File) input);
                        ((JFileChooser) c).approveSelection();
                    });
                else if (c instanceof JOptionPane)
                    SwingUtilities.invokeAndWait(() -> {
                        ((JOptionPane) c).setInputValue(input);
                        ((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
                    });
                if (c instanceof JFileChooser || c instanceof JOptionPane)
                    return;
            }
        throw new AssertionError("nothing asked");
    }

    /** Waits for the job of the runner to end. */
    static BackgroundJob ended(JobRunner runner) throws Exception
    {
        for (int i = 0; i < 200 && !runner.done; i++)
            Thread.sleep(50);
        assertTrue(runner.done);
        return runner.job;
    }

    @After
    public void closeWindows() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    static byte[] ibm(float v)
    {
        int sign = v < 0 ? 0x80 : 0, e = 64;
        double a = Math.abs(v);
        while (a != 0 && a >= 1) { a /= 16; e++; }
        while (a != 0 && a < 1.0 / 16) { a *= 16; e--; }
        int f = (int) Math.round(a * 16777216);
        return new byte[] {(byte) (sign | e), (byte) (f >> 16), (byte) (f >> 8), (byte) f};
    }

    static void assertSamples(DataTable traces)
    {
        assertEquals(SAMPLES.length, traces.getTraceCount());
        for (int t = 0; t < SAMPLES.length; t++)
        {
            float[] read = new float[4];
            traces.getTrace(t).getBuffer().read(read);
            assertTrue(Arrays.toString(read), Arrays.equals(SAMPLES[t], read));
        }
    }

    /** The SEG-Y output of the program's flow (the action menu's flow editor) writes the
     * traces the flow reads from the project, IEEE floats 2 ms apart as its rate field says. Its
     * settings keys are blank, so the value saved last, the rate, is also its file name (in the
     * working folder) and no sample count: the traces are 500 samples long, padded with zeros. */
    @Test
    public void theFlowWritesTheProjectTracesToSegy() throws Exception
    {
        ProjectFrame frame = openWindow("written", SAMPLES);
        Config2 config = ProcessingJobsTest.flow(frame.getJMenuBar(), SequenceReader.class, ParameterPanel.class);
        ParameterPanel output = (ParameterPanel) config.getHost().getModules().get(config.getHost().getModules().size() - 1);
        File written = new File("2.0");
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                output.rateField.setText("2");
                config.runButton.doClick();
            });
            ByteBuffer segy = ByteBuffer.wrap(java.nio.file.Files.readAllBytes(written.toPath()));
            assertEquals(2000, segy.getShort(3216));
            assertEquals(SegyFormat.IEEE_FLOAT.Code, segy.getShort(3224));
            assertEquals(3600 + SAMPLES.length * (240 + 4 * 500), segy.capacity());
            for (int t = 0; t < SAMPLES.length; t++)
                for (int k = 0; k < 5; k++)
                    assertEquals(k < 4 ? SAMPLES[t][k] : 0f, segy.getFloat(3600 + t * 2240 + 240 + 4 * k), 0f);
        }
        finally
        {
            config.getHost().getModules().clear();
            Settings3.put("", "");
            written.delete();
        }
    }

    /** A chunk reader reads the SEG-Y files listed in the settings; here an IBM-float file, once a run. */
    @Test
    public void chunkReaderReadsIbmFloatSegy() throws Exception
    {
        String file = path("ibm.sgy");
        ByteBuffer data = ByteBuffer.allocate(3600 + SAMPLES.length * (240 + 16));
        data.putShort(3216, (short) 4000).putShort(3220, (short) 4).putShort(3224, (short) 1);
        for (int t = 0; t < SAMPLES.length; t++)
        {
            data.position(3600 + t * 256 + 240);
            for (float v : SAMPLES[t])
                data.put(ibm(v));
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw"))
        {
            out.write(data.array());
        }
        Settings3.getList("").clear();
        Settings3.getList("").add(file);
        ChunkedFileReader reader = new ChunkedFileReader();
        assertTrue(reader.start());
        assertTrue(reader.step());
        assertSamples(reader.getOutput());
        assertEquals(4.0, reader.getOutput().getTrace(0).getBuffer().getSampleInterval(), 0);
        assertFalse(reader.step());
        // a second run reads the file once again, not twice
        assertTrue(reader.start());
        assertTrue(reader.step());
        assertFalse(reader.step());
    }

    /** A sequence reader reads the traces of the open project, made by the program's
     * project writer from a SEG-Y file, in file order. */
    @Test
    public void sequenceReaderReadsProjectTraces() throws Exception
    {
        openProject("sequence");
        SequenceReader reader = new SequenceReader();
        assertTrue(reader.start());
        assertTrue(reader.step());
        DataTable traces = reader.getOutput();
        assertSamples(traces);
        assertEquals(20, traces.getTrace(1).getValues().getInt(traces.getColumns().indexOf("", "shot")));
        // the read-only option (a blank key) holds for a step only, also for the one past the end
        Settings3.put("", true);
        assertFalse(reader.step());
        Settings3.put("", "");
        assertFalse(AppContext3.getInstance().readOnly);
    }

    /** In bin mode the reader reads the bins from the first to the last. The bin columns' names
     * are blank, so they are one column: traces that all lie in bin 5 make a single bin. */
    @Test
    public void sequenceReaderReadsASingleBin() throws Exception
    {
        openProject("bins");
        DataTable2 table = AppContext3.getInstance().getDataStore().getTable();
        int bin = table.addColumn("", ColumnType.Int);
        for (int row = 0; row < table.getRowCount(); row++)
            table.setValue(row, bin, 5);
        Settings3.put("", DataFields.Bin.name());
        try
        {
            SequenceReader reader = new SequenceReader();
            assertTrue(reader.start());
            assertTrue(reader.step());
            assertEquals(3, reader.getOutput().getTraceCount());
            assertFalse(reader.step());
        }
        finally
        {
            Settings3.put("", "");
        }
    }

    static void openProject(String name) throws Exception
    {
        SeismicDataSet set = new SeismicDataSet();
        set.attributes.put(ProjectWriter.FILES_KEY, new ArrayList<String>(Arrays.asList(writeSegy(name + ".sgy"))));
        set.columns = schema();
        Message message = new Message();
        message.setContent(set);
        new ProjectWriter(message, name);
        AppContext3 context = AppContext3.getInstance();
        context.setProjectPath(name);
        ColumnTable table = new ColumnTable();
        table.setTitle(DataStore.TRACE_TABLE);
        table.addColumn("Id", ColumnType.Int);
        for (int t = 0; t < SAMPLES.length; t++)
            table.setInt(table.addRow(), 0, t);
        context.getDataStore().saveTable(table);
    }

    /** Splitting a SEG-Y file by trace type reads it, then stops where the code opens
     * it with a blank RandomAccessFile mode. */
    @Test
    public void segySplitStopsAtBlankFileMode() throws Exception
    {
        final ArrayList<Exception> logged = new ArrayList<Exception>();
        ErrorLog.setHandler(e -> logged.add(e));
        try
        {
            MainMenu menu = new MainMenu(new javax.swing.JMenuBar());
            menu.processDump(new File(writeSegy("split.sgy")));
            assertEquals(1, logged.size());
            assertTrue(logged.get(0).getMessage(), logged.get(0).getMessage().contains("mode"));
        }
        finally
        {
            ErrorLog.setHandler(null);
        }
    }

    /** The CSV load of the tool menu runs in the job runner; its file path is made of
     * blank strings, so it names the project folder, and the load stops there. */
    @Test
    public void csvLoaderStopsAtBlankPath() throws Exception
    {
        ProjectFrame frame = openWindow("csv", SAMPLES);
        BackgroundJob loader = ended(click(menu(frame, ToolMenu.class).csvItem, JobRunner.class));
        assertTrue(loader instanceof CsvTraceLoader);
        assertTrue(loader.failed && loader.errorMessage.contains(new File(AppContext3.getInstance().getDataPath()).getName()));
    }

    /** With a file name in the (blank) setting, the CSV load reads the file beside the project
     * folder; a value that is no number stops it, and the project is writable again. */
    @Test
    public void csvLoaderThatFailsEndsTheReload() throws Exception
    {
        ProjectFrame frame = openWindow("csvbad", SAMPLES);
        String path = new File(AppContext3.getInstance().getDataPath(), "").getPath() + "bad.csv";
        java.nio.file.Files.write(new File(path).toPath(), Arrays.asList("depth,value", "1,x"));
        Settings3.put("", "bad.csv");
        try
        {
            BackgroundJob loader = ended(click(menu(frame, ToolMenu.class).csvItem, JobRunner.class));
            assertTrue(loader.failed);
            assertFalse(AppContext3.getInstance().readOnly);
        }
        finally
        {
            Settings3.put("", "");
        }
    }

    /** The sort of the tool menu runs in the job runner and writes each run sorted by the
     * shot and gather keys (both the blank-named shot field); it stops where it copies the run to
     * its data file, whose blank names name the work folder itself. */
    @Test
    public void externalSorterWritesSortedRun() throws Exception
    {
        ProjectFrame frame = openWindow("sorted", SAMPLES);
        JobRunner runner = click(menu(frame, ToolMenu.class).sortItem, JobRunner.class);
        ExternalSorter sorter = (ExternalSorter) ended(runner);
        assertFalse(runner.succeeded());
        assertEquals(1, sorter.runs.size());
        ByteBuffer run = ByteBuffer.wrap(java.nio.file.Files.readAllBytes(new File(sorter.runs.get(0).path).toPath()));
        assertEquals(3 * sorter.recordSize, run.capacity());
        BinaryBlock block = new BinaryBlock(4);
        int[] shots = new int[3];
        for (int i = 0; i < 3; i++)
        {
            block.readBuffer(run, i * sorter.recordSize);
            shots[i] = block.typeId;
        }
        assertTrue(Arrays.toString(shots), Arrays.equals(new int[] {10, 20, 30}, shots));
        assertEquals(1f, block.values[0] * block.scale, 0.01f);
    }

    /** The solution-stack viewer of the main menu shows the project's shot gathers under
     * the shot numbers chosen, filtered (gain control, twice) when asked, toggled or side by side. */
    @Test
    public void traceViewerShowsChosenGathers() throws Exception
    {
        ProjectFrame frame = openWindow("viewer", SAMPLES);
        SwingUtilities.invokeAndWait(() -> menu(frame, MenuBarBuilder.class).solutionStacksItem.doClick());
        TraceViewPanel viewer = (TraceViewPanel) front(frame);
        assertEquals("viewer", viewer.statusLabel.getText());
        assertEquals(Arrays.asList("10", "20", "30"), viewer.getDataSet().getKeys());
        viewer.bottomField.setSelectedValue("30");
        float[] samples = new float[4];
        viewer.plot.gathers[0].getTrace(0).getBuffer().read(samples);
        assertTrue(Arrays.equals(SAMPLES[2], samples));
        viewer.plot.gathers[1].getTrace(0).getBuffer().read(samples);
        assertTrue(Arrays.equals(SAMPLES[0], samples));
        viewer.filterCheckBox.doClick();
        viewer.plot.gathers[1].getTrace(0).getBuffer().read(samples);
        assertEquals(100 / Math.sqrt((1 + 6.25 + 0.15625 * 0.15625 + 10000) / 4), samples[3], 1e-5);
        viewer.toggleButton.doClick();
        assertEquals(TraceViewPanel.MODE_SECOND, viewer.plot.visibleTrace);
        viewer.sideBySideRadio.doClick();
        assertEquals(DisplayMode.SideBySide, viewer.plot.displayMode);
        viewer.setSize(600, 400);
        viewer.doLayout();
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        viewer.plot.setSize(300, 300);
        viewer.plot.paint(image.getGraphics());
        assertTrue(image.getWidth() * image.getHeight() - count(image, Color.WHITE) > 100);
    }

    static int count(BufferedImage image, Color color)
    {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
        return n;
    }

    /** The header strips of the tool menu browse the trace table: a strip, once checked,
     * draws the column picked from its pop-up menu. */
    @Test
    public void waveformStripDrawsCheckedColumn() throws Exception
    {
        ProjectFrame frame = openWindow("strips", SAMPLES);
        SwingUtilities.invokeAndWait(() -> menu(frame, ToolMenu.class).stripsItem.doClick());
        WaveformPanel panel = (WaveformPanel) front(frame);
        panel.setSize(400, 300);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 8, 8, 1, false));
        assertTrue(panel.isCellChecked(0));
        panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 50, 1, false));
        for (Component item : panel.popupMenu.getComponents())
            if (item instanceof JMenuItem && "offset".equals(((JMenuItem) item).getText()))
                ((JMenuItem) item).doClick();
        panel.paint(image.getGraphics());
        // the offsets 0, 12.5, 25 rise across the strip below its label, through its middle
        assertTrue(count(image.getSubimage(0, 22, 400, 78), Color.BLACK) > 300);
        assertEquals(Color.BLACK.getRGB(), image.getRGB(199, 58));
    }

    /** The spectrogram of the tool menu, of the project's first trace (a 50 Hz sine), peaks
     * at 50 Hz, and its bins differ as the DFT's do. */
    @Test
    public void spectrogramMatchesHandDft() throws Exception
    {
        float[] s = new float[200];
        for (int i = 0; i < s.length; i++)
            s[i] = (float) (Math.sin(2 * Math.PI * 50 * i * 0.002) + 0.3 * Math.cos(2 * Math.PI * 125 * i * 0.002));
        ProjectFrame window = openWindow("spectrum", new float[][] {s});
        SwingUtilities.invokeAndWait(() -> menu(window, ToolMenu.class).spectrogramItem.doClick());
        SpectrumData spectrum = ((SpectrogramPanel) front(window)).getSpectrum();
        float[] frame = spectrum.getFrames()[100];
        int peak = 0;
        for (int k = 0; k < frame.length; k++)
            peak = frame[k] > frame[peak] ? k : peak;
        assertEquals(50.0, peak * spectrum.getFrequencyStep(), spectrum.getFrequencyStep() / 2);
        int n = SpectrumData.WINDOW;
        double[] dft = new double[3];
        int[] bins = {peak, 20, 5};
        for (int j = 0; j < 3; j++)
        {
            double re = 0, im = 0;
            for (int m = 0; m < n; m++)
            {
                double w = (0.5 - 0.5 * Math.cos(2 * Math.PI * m / n)) * s[100 - n / 2 + m];
                re += w * Math.cos(2 * Math.PI * bins[j] * m / n);
                im -= w * Math.sin(2 * Math.PI * bins[j] * m / n);
            }
            dft[j] = 20 * Math.log10(Math.hypot(re, im));
        }
        assertEquals(dft[0] - dft[1], frame[bins[0]] - frame[bins[1]], 0.01);
        assertEquals(dft[0] - dft[2], frame[bins[0]] - frame[bins[2]], 0.01);
    }

    /** The 2-D spectrum of a padded grid equals the hand-computed DFT. */
    @Test
    public void spectralGridMatchesHandDft() throws Exception
    {
        double[][] in = {{1, 2, 0, -1, 3}, {0.5, -2, 4, 1, 0}, {2, 2, -3, 0, 1}};
        SpectralGrid grid = new SpectralGrid();
        grid.allocate(3, 5);
        for (int c = 0; c < 5; c++)
            grid.setInputColumn(c, new double[] {in[0][c], in[1][c], in[2][c]});
        grid.forwardTransform();
        assertEquals(4, grid.getRowCount());
        assertEquals(8, grid.getColCount());
        for (int[] kl : new int[][] {{0, 0}, {1, 3}, {3, 6}})
        {
            double re = 0, im = 0;
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 5; c++)
                {
                    double a = -2 * Math.PI * (kl[0] * r / 4.0 + kl[1] * c / 8.0);
                    re += in[r][c] * Math.cos(a);
                    im += in[r][c] * Math.sin(a);
                }
            assertEquals(re, grid.getReal()[kl[0]][kl[1]], 1e-9);
            assertEquals(im, grid.getImag()[kl[0]][kl[1]], 1e-9);
        }
        grid.inverseTransform();
        assertEquals(4, grid.getInputReal()[1][2], 1e-9);
    }
}
