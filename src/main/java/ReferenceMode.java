/** How a calibrated velocity profile is referenced: a fixed elevation or a fixed depth. */
public enum ReferenceMode
{
    FixedElevation,
    FixedDepth;

    /**
     * The constant's own name; ReferencePanel uses it as the radio button text.
     */
    public final String Description = name();
}
