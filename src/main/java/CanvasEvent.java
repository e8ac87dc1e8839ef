/*
 * Carries one canvas event to an overlay as public fields: its type, its position in plot-area
 * pixels, the Viewport that maps those pixels to data values, the underlying AWT event and the
 * modifier keys.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** A mouse or key event on a plot canvas, in pixels of the plot area, with the mapping that
 * turns those pixels into data values. */
public class CanvasEvent
{
    public EventType2 type;
    public int x;
    public int y;
    public Viewport view;
    public MouseEvent mouseEvent;
    public KeyEvent keyEvent;
    public boolean shiftDown;
    public boolean ctrlDown;
    public boolean altDown;
    /** Shift or Ctrl was held: the tool adds to what it had rather than starting anew. */
    public boolean extend;
}
