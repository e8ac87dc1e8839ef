/**
 * Holds minimum and maximum X and Y limits for an AxisPanel owner; the constructor takes them as
 * minX, maxX, minY, maxY.
 */
public class Bounds 
{
	final AxisPanel owner;
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;

	public Bounds(AxisPanel owner, double minX, double maxX, double minY, double maxY)
	{
		this.owner = owner;

		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
