/** How the sources and receivers of a new model are laid out. */
public enum AcquisitionType
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    Linear,
    InteractivePicks
}
