/** The event a picker marks on a trace. */
public enum EventType
{
    /**
     * values() and ordinal() follow this declaration order, so reordering changes any stored
     * ordinal.
     */
    Peak, Trough, NoEvent
}
