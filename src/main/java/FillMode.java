/** How a header column is filled for a trace that does not hold it. */
public enum FillMode
{
    /**
     * The only constant, so every FillMode value is None.
     */
    None
}
