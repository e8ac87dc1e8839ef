/*
 * Paints the ids of a DataTable's traces along a 16-pixel strip, each centred over an equal share
 * of the width. Labels that would crowd the one drawn before them are skipped.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/** A strip along a trace plot that writes the trace numbers of its gather, as many as fit. */
public class AnnotationPanel extends JComponent
{
    protected DataTable model;

    public AnnotationPanel()
    {
        setPreferredSize(new java.awt.Dimension(100, 16));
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
            if (model == null || model.getTraceCount() == 0)
                return;
            g.setColor(Color.BLACK);
            int count = model.getTraceCount();
            // Starts far to the left, so the first label is always drawn.
            int last = -1000;
            for (int i = 0; i < count; i++)
            {
                String label = String.valueOf(model.getTrace(i).id);
                // The centre of slot i is (i + 0.5) * width / count; for example, width 100 with 4
                // traces puts trace 1 at 37, less half the label's width.
                int x = (int) ((i + 0.5) * getWidth() / count) - g.getFontMetrics().stringWidth(label) / 2;
                // A label is drawn only if it starts at least 6 pixels past the end of the last
                // one drawn.
                if (x < last + 6)
                    continue;
                // Drawing at the font's ascent puts the text's top at the strip's top edge.
                g.drawString(label, x, g.getFontMetrics().getAscent());
                last = x + g.getFontMetrics().stringWidth(label);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
