/** The velocity anisotropy option of a layer calibration. */
public enum AnisotropyMode
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    Normal,
    AnisotropicFast,
    AnisotropicSlow
}
