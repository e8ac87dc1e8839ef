/*
 * Draws the host's latest result as wiggle traces. Each trace gets a column of equal width and is
 * scaled by its own peak absolute sample, so it swings at most half a column to either side. The
 * panel registers with the host when it is built, repaints on every change, and reads the result
 * afresh in paintComponent.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/** Shows the traces the processing flow (Host) gave last, one wiggle a column, and redraws
 * when the flow changes. */
public class PreviewPanel extends JComponent implements ChangeListener3
{
    protected Host host;

    public PreviewPanel(Host host)
    {
        this.host = host;
        host.addListener(this);
        setPreferredSize(new Dimension(300, 200));
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        DataTable traces = host.getResult();
        if (traces == null || traces.getTraceCount() == 0)
            return;
        g.setColor(Color.black);
        // With 300 pixels and 4 traces each column is 75 wide, so the traces are centred at 37.5,
        // 112.5 and so on.
        double width = (double) getWidth() / traces.getTraceCount();
        for (int t = 0; t < traces.getTraceCount(); t++)
        {
            Buffer buffer = traces.getTrace(t).getBuffer();
            float[] samples = new float[buffer.getLength()];
            buffer.read(samples);
            double scale = Math.max(Math.abs(buffer.getMin()), Math.abs(buffer.getMax()));
            double center = (t + 0.5) * width;
            for (int k = 1; k < samples.length; k++)
            {
                int y0 = (k - 1) * getHeight() / samples.length, y1 = k * getHeight() / samples.length;
                // Time runs down the panel; the floor of 1e-30 keeps an all-zero trace from
                // dividing by zero.
                g.drawLine((int) (center + 0.5 * width * samples[k - 1] / Math.max(scale, 1e-30)), y0,
                    (int) (center + 0.5 * width * samples[k] / Math.max(scale, 1e-30)), y1);
            }
        }
    }
}
