/** Which data the project dialog edits the columns of. */
public enum ViewKind
{
    /**
     * Declaration order sets each kind's ordinal and its place in values().
     */
    Traces,
    Picks
}
