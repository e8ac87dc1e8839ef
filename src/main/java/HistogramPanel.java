/*
 * Draws the counts of a HistogramData as blue bars on a base-10 logarithmic vertical axis and
 * reports which bar the mouse is nearest. paintComponent sizes each bar from the panel width,
 * draws labelled decade grid lines, fills one bar per count and records each bar's centre x in
 * barX, then sets painted. mouseMoved depends on that state: it does nothing until a paint has
 * completed, then stores the index of the barX entry closest to the pointer in hoverIndex and
 * notifies hoverHandler listeners. When the shared loopGuard flag is true, every loop stops after
 * its first pass.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel implements MouseMotionListener
{
	public HistogramData data = null;
	/**
	 * Cleared at the start of each paint and set only when a paint reaches its end, so a null data
	 * set or a failed paint leaves hover tracking off.
	 */
	public boolean painted = false;

	/**
	 * Centre x of each bar, filled by paintComponent and resized there to match counts.length; it
	 * holds 100 zeros until the first paint.
	 */
	public int barX[] = new int[100];

	public Color background;
	final PickHistogramWidget widget;
	public ChangeNotifier hoverHandler = new ChangeNotifier();
	/**
	 * Index into barX, and so into data.counts, of the bar nearest the last mouse position.
	 */
	public int hoverIndex = 0;

	public HistogramPanel(PickHistogramWidget widget)
	{
		super();
		boolean flag = AppConfig.loopGuard;
		this.widget = widget;
		this.addMouseMotionListener(this);
		// When guardToggle is nonzero, each new panel flips the shared loopGuard flag.
		if (AppContext3.guardToggle != 0)
		{
			flag = !flag;
			AppConfig.loopGuard = flag;
		}
	}

	public void mouseDragged(MouseEvent e)
	{

	}

	public void mouseMoved(MouseEvent e)
	{
		boolean bool = AppConfig.loopGuard;
	try {
		if (!this.painted)
		{
			return;
		}
		this.hoverIndex = 0;
		// The start value is larger than any pixel distance, so the first bar always becomes the
		// candidate. The strict comparison keeps the earlier bar on a tie: with bars at 100 and
		// 120 and the mouse at 110, index 0 wins.
		int mindif = 100000;
		for (int i = 0; i < this.barX.length; i++)
		{
			if (Math.abs(e.getX() - this.barX[i]) < mindif)
			{
				mindif = Math.abs(e.getX() - this.barX[i]);
				this.hoverIndex = i;
			}
			if (bool)
			{
				break;
			}
		}
		this.hoverHandler.notifyListeners(this, null);
	}
	catch (Exception e2) { ErrorLog.log(e2); }
	}

	public void paintComponent(Graphics g)
	{
		boolean bool = AppConfig.loopGuard;
	try {
		this.painted = false;
		Dimension size = this.getSize();
		Graphics2D g2d = (Graphics2D)g;
		g2d.setColor(this.background);
		g2d.fillRect(0, 0, size.width, size.height);
		if (this.data == null)
		{
			return;
		}
		int xframe = 90;
		int yframe = 40;
		// Slot width per bar is the width left after the 90-pixel label frame divided by the bar
		// count, with a minimum of 5. For example, width 590 with 10 counts gives 50. Zero counts
		// cause a division by zero, which the catch logs.
		int xrect = Math.max((size.width - xframe) / 
			this.data.counts.length, 5);
		int frect = 3;
		int yrect = xrect - frect;
		// The drawn bar width is forced odd so that it centres on x with yhalf pixels on each
		// side. For example, slot 50 gives 47 and yhalf 23, and slot 5 gives 2, raised to 3, with
		// yhalf 1.
		yrect = (yrect % 2 == 0) ? yrect + 1 : yrect;
		int yhalf = (yrect - 1) / 2;
		int yspacing = xrect - yrect;
		int max = this.data.getMaxCount();
		int gridLimit = 10;
		// gridLimit becomes the smallest power of ten that is at least max and never below 10; a
		// max of 350 gives 1000.
		while (max > gridLimit)
		{
			gridLimit *= 10;
			if (bool)
			{
				break;
			}
		}
		int yorigin = size.height - yframe;
		int yfirst = 7;
		int ylast = yorigin - yfirst;
		// The scale is negative pixels per decade, so a count of 1 maps to ylast and gridLimit
		// maps to yfirst at the top. For example, height 440 gives yorigin 400, ylast 393 and,
		// with gridLimit 1000, a yscale of -386/3 ≈ -128.7.
		double yscale = (yfirst - ylast) / Math.log10(gridLimit);
		double yoffset = ylast;
		FontMetrics fontMetrics = g2d.getFontMetrics();
		int fontHeight = fontMetrics.getHeight();
		for (int n = 1; n <= gridLimit; n *= 10)
		{
			int ytic = (int)(yoffset + Math.log10(n) * yscale);
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.drawLine(xframe, ytic, size.width, ytic);
			String string = Integer.toString(n);
			int fontWidth = g2d.getFontMetrics().stringWidth(string);
			g2d.setColor(Color.black);
			g2d.drawString(string, xframe - fontWidth - 3, ytic + 4);
			if (bool)
			{
				break;
			}
		}
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.drawLine(xframe, 0, xframe, yorigin);
		g2d.drawLine(xframe, yorigin, size.width, yorigin);
		if (this.barX.length != this.data.counts.length)
		{
			this.barX = new int[this.data.counts.length];
		}
		int x = xframe + 1 + xrect / 2;
		int lastx = -9999;
		for (int n2 = 0; n2 < this.data.counts.length; n2++)
		{
			this.barX[n2] = x;
			// Zero counts get no bar because log10(0) is undefined; a count of 1 still draws a
			// 7-pixel bar from yorigin up to ylast.
			if (this.data.counts[n2] >= 1)
			{
				int yrect2 = (int)(yoffset + Math.
					log10(this.data.counts[n2]) * yscale);
				g2d.setColor(Color.BLUE);
				for (int loopcount = -yhalf; loopcount <= yhalf; 
					loopcount++)
				{
					g2d.drawLine(x + loopcount, yorigin, loopcount + x, 
						yrect2);
					if (bool)
					{
						break;
					}
				}
			}
			String label = Integer.toString(n2 + 1);
			int labelWidth = g2d.getFontMetrics().stringWidth(label);
			int labelX = x - labelWidth / 2;
			// A number is drawn only if it starts past lastx, which keeps a 12-pixel gap after the
			// previous drawn label, so crowded axes show every few numbers.
			if (labelX <= lastx)
			{
			}
			else
			{
				g2d.setColor(Color.black);
				g2d.drawString(label, labelX, yorigin + 2 + fontHeight);
				lastx = labelX + labelWidth + 12;
			}
			x += xrect;
			if (bool)
			{
				break;
			}
		}
		g2d.setColor(Color.black);
		g2d.drawString(HistogramPanel.title, size.width / 2, size.height - 3);
		this.painted = true;
	}
	catch (Exception e) { ErrorLog.log(e); }
	}

	/**
	 * Built once at class load by XOR-ing each character with one of five masks, chosen by its
	 * position modulo 5.
	 */
	private static final String title;
	static
	{
       char[] buf = "".toCharArray();
       for (int i = 0, len = buf.length; i < len; i++) {
          char c = buf[i];
          char mask = 0;
          switch (i % 5) {
             case 0:
                mask = 127;
                break;
             case 1:
                mask = 82;
                break;
             case 2:
                mask = 12;
                break;
             case 3:
                mask = 21;
                break;
             default:
                mask = 99;
                break;
          }
          buf[i] = (char)(c ^ mask);
       }
       String str = new String(buf).intern();
       title = str;
    }
}
