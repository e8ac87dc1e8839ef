import javax.swing.JPanel;

public class ArcGaugePanel extends JPanel
{
	protected ArcGaugePanel(final AngleControl owner)
	{
		super();
		this.owner = owner;
	}

	public double startAngle = 0.0f;

	public double arcExtent = 45.0f;

	public java.awt.Color backgroundColor = java.awt.Color.LIGHT_GRAY;

	public java.awt.Color primaryColor = java.awt.Color.RED;

	public java.awt.Color secondaryColor = java.awt.Color.GREEN;

	public boolean showMirror = false;

	@Override
	public void paintComponent(java.awt.Graphics g)
	{
		try
		{
			// get the range
			java.awt.Dimension d = getSize();

			// erase the background
			java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;
			g2.setColor(backgroundColor);
			g2.fillRect(0, 0, d.width, d.height);

			// calculate the center
			int cx = d.width / 2;
			int cy = d.height / 2;

			// figure out the radius
			int r = Math.min(cx,cy) - 5;

			// draw the background
			g2.setColor(primaryColor);
			g2.fillOval(cx - r, cy - r, r * 2, r * 2);

			// draw the arc
			g2.setColor(secondaryColor);
			java.awt.geom.Arc2D s = new java.awt.geom.Arc2D.Double(cx - r, cy - r, r * 2, r * 2, startAngle - (arcExtent / 2), arcExtent, java.awt.geom.Arc2D.PIE);
			g2.fill(s);

			// mirror it if need be
			if (showMirror)
			{
				s = new java.awt.geom.Arc2D.Double(cx - r, cy - r, r * 2, r * 2, 180 + startAngle - (arcExtent / 2), arcExtent, java.awt.geom.Arc2D.PIE);
				g2.fill(s);
			}
		}
		catch(Exception e)
		{
			// print it
			ErrorLog.log(e);
		}
	} // End paintComponent()
	final AngleControl owner;
}
// End ArcGaugePanel class definition
