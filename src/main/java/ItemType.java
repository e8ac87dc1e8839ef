/** The role of a layer in a layered velocity model; refracting layers carry an editable velocity. */
public enum ItemType
{
    /**
     * The three layer roles, in ordinal order starting with Free.
     */
    Free,
    Base,
    Refracting
}
