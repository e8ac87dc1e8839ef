/** A sector of directions: centred on an azimuth, as wide as the elevation angle, and with flip
 * also the opposite sector. accepts() tells whether an angle (degrees) lies in it. */
public class Rotation3D
{
    protected double azimuth;
    protected double width;
    protected boolean flip;

    /** Azimuth and elevation in radians. */
    public void setAngles(double azimuthRad, double elevationRad, boolean flip)
    {
        // Stored in degrees because accepts takes degrees.
        azimuth = Math.toDegrees(azimuthRad);
        width = Math.toDegrees(elevationRad);
        this.flip = flip;
    }

    public boolean accepts(double angle)
    {
        // With flip, an angle 180 degrees from the azimuth counts as well.
        return within(angle - azimuth) || (flip && within(angle - azimuth - 180));
    }

    protected boolean within(double difference)
    {
        // Brings any difference into -180 to 180, negatives too, where % keeps the sign: 350 gives
        // -10, and -370 gives -10.
        double d = ((difference % 360) + 540) % 360 - 180;
        // width is the whole sector, half on each side: width 30 accepts up to 15 either way.
        return Math.abs(d) <= width / 2;
    }
}
