/** Told by an ItemStore when an item (a version) is added. */
public interface SourceListener
{
    /**
     * item names the added version; eventType gives the kind of store event.
     */
    void onVersionAdded(String item, StoreEventType eventType);
}
