/** The kind of item whose new name a ValidatedInputPanel checks; each has its own folder. */
public enum Mode2
{
    Statics, AVO, Velocity, Geometry, Residual
}
