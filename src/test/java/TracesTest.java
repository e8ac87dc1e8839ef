import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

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
        DataTable traces = new DataTable();
        int shot = traces.getColumns().addColumn("", "shot", ColumnType.Int);
        int offset = traces.getColumns().addColumn("", "offset", ColumnType.Float);
        for (int t = 0; t < SAMPLES.length; t++)
        {
            Trace trace = traces.addTrace();
            trace.getValues().setInt(shot, 30 - 10 * t);
            trace.getValues().setFloat(offset, 12.5f * t);
            trace.getBuffer().write(SAMPLES[t], 4);
        }
        DataSetWriter writer = new DataSetWriter();
        writer.fileName = path(name);
        writer.schema = schema();
        writer.sampleInterval = 2;
        writer.sampleCount = 4;
        writer.open();
        writer.write(traces);
        return writer.fileName;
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

    @Test
    public void segyWrittenByTheProgramReadsBack() throws Exception
    {
        DumpReader reader = new DumpReader();
        reader.open(writeSegy("round.sgy"));
        assertTrue(reader.isValid());
        assertEquals(SegyFormat.IEEE_FLOAT, reader.getHeader().format);
        assertEquals(java.nio.ByteOrder.BIG_ENDIAN, reader.getHeader().byteOrder);
        assertEquals(2f, reader.getHeader().sampleIntervalMs, 0);
        assertEquals(3, reader.getTraceCount());
        reader.setSchema(schema());
        DataTable traces = new DataTable();
        reader.read(traces, new int[] {0, 1, 2, 3}, 4, true, true);
        assertSamples(traces);
        int shot = traces.getColumns().indexOf("", "shot"), offset = traces.getColumns().indexOf("", "offset");
        assertEquals(10, traces.getTrace(2).getValues().getInt(shot));
        assertEquals(25.0, traces.getTrace(2).getValues().getDouble(offset), 0);
        assertEquals(2.0, traces.getTrace(1).getBuffer().getSampleInterval(), 0);
    }

    /** Job 38: a chunk reader reads the SEG-Y files listed in the settings; here an IBM-float file. */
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
    }

    /** Job 38: a sequence reader reads the traces of the open project, made by the program's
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
        assertFalse(reader.step());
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

    /** Job 28: splitting a SEG-Y file by trace type reads it, then stops where the code opens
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

    /** Job 49: the CSV loader's file path is made of blank strings, so it names the project
     * folder, and the load stops there. */
    @Test
    public void csvLoaderStopsAtBlankPath() throws Exception
    {
        AppContext3.getInstance().setProjectPath("csv");
        new File(AppContext3.getInstance().getDataPath()).mkdirs();
        CsvTraceLoader loader = new CsvTraceLoader();
        assertFalse(loader.run(new ProgressListener()
        {
            public void setProgress(double percent) {}
            public void setMessage(String message) {}
        }));
        assertTrue(loader.failed && loader.errorMessage.contains(new File(AppContext3.getInstance().getDataPath()).getName()));
    }

    /** Job 51: the sorter writes each run sorted by the two header keys; it stops where the
     * code opens its run files with a blank RandomAccessFile mode. */
    @Test
    public void externalSorterWritesSortedRun() throws Exception
    {
        openProject("sorted");
        ExternalSorter sorter = new ExternalSorter("shot", "offset");
        final ArrayList<String> messages = new ArrayList<String>();
        assertFalse(sorter.run(new ProgressListener()
        {
            public void setProgress(double percent) {}
            public void setMessage(String message) { messages.add(message); }
        }));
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

    /** Job 30: the trace viewer shows the gathers of a data set under the keys chosen, filtered
     * (gain control, twice) when asked, toggled or side by side. */
    @Test
    public void traceViewerShowsChosenGathers() throws Exception
    {
        DataTable first = new DataTable(), second = new DataTable();
        for (float[] s : SAMPLES)
        {
            first.addTrace().getBuffer().write(s, 4);
            second.addTrace().getBuffer().write(new float[] {2 * s[0], 2 * s[1], 2 * s[2], 2 * s[3]}, 4);
        }
        TraceData data = new TraceData("survey");
        data.put("raw", first);
        data.put("doubled", second);
        TraceViewPanel viewer = new TraceViewPanel();
        viewer.setDataSet(data);
        assertEquals("survey", viewer.statusLabel.getText());
        viewer.bottomField.setSelectedValue("doubled");
        assertEquals(first, viewer.plot.gathers[0]);
        assertEquals(second, viewer.plot.gathers[1]);
        viewer.filterCheckBox.doClick();
        DataTable filtered = viewer.plot.gathers[1];
        float[] samples = new float[4];
        filtered.getTrace(0).getBuffer().read(samples);
        assertTrue(filtered != second && samples[3] > 1 && samples[3] < 2);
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

    /** Job 31: a waveform strip, once checked, draws the table column it is given. */
    @Test
    public void waveformStripDrawsCheckedColumn() throws Exception
    {
        ColumnTable table = new ColumnTable();
        table.addColumn("depth", ColumnType.Double);
        for (int r = 0; r < 50; r++)
            table.setValue(table.addRow(), 0, Math.sin(r / 5.0));
        WaveformPanel panel = new WaveformPanel();
        panel.setDataSource(table);
        panel.setSize(400, 300);
        panel.setCellColor(0, Color.RED);
        panel.setCellLabel(0, "depth");
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        assertEquals(0, count(image, Color.RED));
        panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 8, 8, 1, false));
        assertTrue(panel.isCellChecked(0));
        panel.paint(image.getGraphics());
        assertTrue(count(image, Color.RED) > 50);
    }

    /** Job 32: the spectrogram of a 50 Hz sine peaks at 50 Hz, and its bins differ as the DFT's do. */
    @Test
    public void spectrogramMatchesHandDft() throws Exception
    {
        float[] s = new float[200];
        for (int i = 0; i < s.length; i++)
            s[i] = (float) (Math.sin(2 * Math.PI * 50 * i * 0.002) + 0.3 * Math.cos(2 * Math.PI * 125 * i * 0.002));
        DataTable traces = new DataTable();
        Buffer b = traces.addTrace().getBuffer();
        b.write(s, s.length);
        b.setStep(2f);
        SpectrogramPanel panel = new SpectrogramPanel();
        panel.setSource(traces);
        SpectrumData spectrum = panel.getSpectrum();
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

    /** Job 32: the 2-D spectrum of a padded grid equals the hand-computed DFT. */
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
