import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	protected BufferedImage image; //The image to be drawn on this panel.
	protected Color background = new Color(255, 255, 200); //The background color of this image panel.
	
	//Load the specified image from file, if the file exists, and redraw.
	//The image reference is cleared first, so it stays null if reading fails.
	public void loadImage(String fileName) {
		try {
			image = null;
			File tf = new File(fileName);
			try {
				if (tf.exists()) {
					image = ImageIO.read(tf);
				}
			} catch (Exception ee) {
				throw ee;
			}
			repaint();
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
	
	//Set this image panel to draw the image given by the method argument.
	//Redraw this panel when done.
	public void setImage(BufferedImage arg_image) {
		try {
			image = arg_image;
			repaint();
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
	
	//Clear any image this panel is displaying and redraw.
	public void clearImage() {
		try {
			image = null;
			repaint();
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
	
	//Paint the panel with the background color.
	//Center the image with borders of background color if this panel is bigger than the image.
	//If the panel is smaller than the image, the image is cropped.
	@Override
	public void paintComponent(Graphics gr1) {
		try {
			Graphics2D gr = (Graphics2D) gr1;
			int wid = this.getSize().width;
			int hci = this.getSize().height;
			gr.setColor(background);
			gr.fillRect(0, 0, wid, hci);
			int x0 = 0, y0 = 0;
			if (image != null) {
				if (wid > image.getWidth()) {
					x0 = (wid - image.getWidth()) / 2;
				}
				if (hci > image.getHeight()) {
					y0 = (hci - image.getHeight()) / 2;
				}
				gr.drawImage(image, x0, y0, null);
			}
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
}
