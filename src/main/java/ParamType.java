/** The kind of the parameter InputDialog sets; the code names neither the kinds nor what
 * reads them, so they are numbered. */
public enum ParamType
{
    First,
    Second,
    Third;

    /**
     * Each constant's Description is its own name: Second.Description is "Second".
     */
    public final String Description = name();
}
