/** How a calibration offset is levelled: not at all, to a zero mean, or tied to another column. */
public enum MeanMode
{
    /**
     * MeanPanel lists name() in this order and maps the chosen index back through values(), so the
     * order matters.
     */
    None,
    ZeroMean,
    TieToAnother
}
