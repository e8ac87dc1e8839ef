/*
 * load reads up to MAX_TRACES traces straight from the reader's file, decodes each through a
 * ReadConfig carrying the reader's header, and keeps their samples as float arrays for
 * paintComponent. The panel registers with the reader's notifier in the constructor, then reloads
 * and repaints on every change. Traces are read from byte 3600 on, one after another, each
 * getTraceLength() bytes long. All traces share one amplitude scale, the largest absolute sample
 * over all of them, so the traces keep their amplitudes relative to each other.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JPanel;

/** The first traces of the SEG-Y file a DumpReader opened, drawn side by side as wiggles
 * (positive lobes filled with fill); redrawn when the reader opens another file. */
public class PlotPanel3 extends JPanel implements ChangeListener3
{
    public static final int MAX_TRACES = 100;

    protected DumpReader reader;
    protected ReadConfig config;
    protected boolean fill;
    protected ArrayList<float[]> traces = new ArrayList<float[]>();

    public PlotPanel3(DumpReader reader, ReadConfig config, boolean fill)
    {
        this.reader = reader;
        this.config = config;
        this.fill = fill;
        setBackground(Color.white);
        reader.getNotifier().addListener(this);
        load();
    }

    protected void load()
    {
        traces.clear();
        // With an invalid reader the list stays empty and nothing is drawn.
        if (!reader.isValid())
            return;
        try (RandomAccessFile in = new RandomAccessFile(reader.getFile(), "r"))
        {
            ReadConfig format = new ReadConfig(config.session);
            format.header = reader.getHeader();
            int length = reader.getTraceLength();
            // One buffer the size of a trace is reused for every trace; readFully throws at the
            // end of a short file, and the traces read before that are kept.
            ByteBuffer buffer = ByteBuffer.allocate(length);
            // Samples are decoded in the byte order the header gives.
            buffer.order(reader.getHeader().byteOrder);
            Buffer samples = new Buffer();
            for (int t = 0; t < Math.min(reader.getTraceCount(), MAX_TRACES); t++)
            {
                // The offset is computed as a long so large files do not overflow int: with traces
                // of 1240 bytes, trace 2 starts at 3600 + 2 * 1240 = 6080.
                in.seek(3600L + (long) t * length);
                in.readFully(buffer.array());
                // samples is reused, so each trace's values are copied into a new array.
                format.readTrace(buffer, 0, samples);
                float[] values = new float[samples.getLength()];
                samples.read(values);
                traces.add(values);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        load();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (traces.isEmpty())
            return;
        float peak = 0;
        for (float[] t : traces)
            for (float v : t)
                peak = Math.max(peak, Math.abs(v));
        // An all-zero set of traces would divide by zero, so the peak is set to 1 and each trace
        // draws as a straight line.
        if (peak == 0)
            peak = 1;
        // Trace baselines are spaced dx apart with a gap at each side: width 500 and 4 traces give
        // dx 100 and baselines at 100 to 400.
        double dx = getWidth() / (double) (traces.size() + 1);
        g.setColor(Color.black);
        for (int i = 0; i < traces.size(); i++)
        {
            float[] t = traces.get(i);
            double x0 = dx * (i + 1);
            // Samples are spread over the full height, the first at the top and the last at the
            // bottom.
            double dy = getHeight() / (double) Math.max(1, t.length - 1);
            for (int k = 1; k < t.length; k++)
            {
                // The peak sample swings one full dx from its baseline, so neighbouring wiggles
                // can touch.
                int xa = (int) (x0 + dx * t[k - 1] / peak);
                int xb = (int) (x0 + dx * t[k] / peak);
                int ya = (int) (dy * (k - 1));
                int yb = (int) (dy * k);
                g.drawLine(xa, ya, xb, yb);
                // Positive samples are filled with a horizontal line from the baseline out to the
                // sample.
                if (fill && t[k] > 0)
                    g.drawLine((int) x0, yb, xb, yb);
            }
        }
    }
}
