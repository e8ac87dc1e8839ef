/** The reference surface of a calibration: a fixed elevation or depth, a layer surface, or the surface. */
public enum ReferenceType
{
    FixedElevation,
    FixedDepth,
    LayerSurface,
    Surface;

    /**
     * The constant's own name; ReferencePanel uses it as the radio button text.
     */
    public final String Description = name();
}
