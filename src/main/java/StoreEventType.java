/** What changed in an ItemStore. */
public enum StoreEventType
{
    /**
     * The only constant, so every event of this type reports an added version.
     */
    VersionAdded
}
