/** What places the traces along the horizontal axis of a trace chart: a header value of each
 * trace, or an even spacing. */
public enum ChartKind
{
    /**
     * valueOf and name() use these exact spellings, so renaming one changes both.
     */
    TraceHeader, UniformSpacing
}
