import java.awt.geom.Rectangle2D;

/** The map rectangle a feature covers: x, y, width and height. */
public class Extent extends Rectangle2D.Double
{
}
