import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Paints the image rendered by its color model.
 */

public class WheelPanel extends JPanel {

    protected ColorModel colorModel = new ColorModel();
    protected double rangeMin = 0;
    protected double rangeMax = 100.0;


    /** Assigns the color; null is ignored */

    public void setColor(Color c) {

        try {

            if (c != null) {
                colorModel.color = c;
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /** Passes the text to the color model */

    public void setText(String text) {

        try {
            colorModel.setText(text);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void setRange(double min, double max) {

        try {
            rangeMin = min;
            rangeMax = max;
            repaint();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /** Draws the rendered image at the size of the panel */

    public void paintComponent(Graphics g) {

        try {

            Dimension d = getSize();

            Graphics2D g2 = (Graphics2D)g;

            Image temp = colorModel.render(d.width, d.height, rangeMin, rangeMax);

            g2.drawImage(temp, 0, 0, null);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

}
