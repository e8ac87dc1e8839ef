/** The kind of a mouse or key event on a plot canvas. */
public enum EventType2
{
    /**
     * Declaration order fixes each constant's ordinal and the order values() returns.
     */
    MousePressed, MouseDragged, MouseReleased, MouseMoved, KeyPressed
}
