/*
 * Fills its area with the background colour and draws one vertical tick per trace of the model,
 * spaced evenly across the width. Marked traces are drawn in the foreground colour. setModel
 * repaints at once.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/** A strip along a trace plot with a tick for each trace of its gather: marked traces in the
 * foreground colour, the others grey. */
public class MarkerPanel extends JComponent
{
    public Color foreground = Color.BLUE;
    public Color background = Color.WHITE;

    protected DataTable model;

    public MarkerPanel()
    {
        setPreferredSize(new java.awt.Dimension(100, 12));
    }

    public void setModel(DataTable model)
    {
        this.model = model;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        try
        {
            g.setColor(background);
            g.fillRect(0, 0, getWidth(), getHeight());
            // An empty or missing model still shows the filled background.
            if (model == null || model.getTraceCount() == 0)
                return;
            int count = model.getTraceCount();
            for (int i = 0; i < count; i++)
            {
                // Each tick sits at the centre of its slot: a width of 100 and 4 traces give x 12,
                // 37, 62 and 87.
                int x = (int) ((i + 0.5) * getWidth() / count);
                g.setColor(model.getTrace(i).marked ? foreground : Color.LIGHT_GRAY);
                g.drawLine(x, 2, x, getHeight() - 2);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
