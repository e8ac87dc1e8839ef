/**
 * Captures a press of one configured mouse button on a canvas and announces it: handleMouse drops
 * every other event type and button, copies the screen position, the world coordinates converted
 * through the event's view, and the modifier keys into public fields, then calls notifyListeners
 * with itself so listeners read the click from those fields.
 */
public class MouseClickListener
extends BaseOverlay
{

    public int button = 1;

    public int x;
    public int y;
    public double worldX;
    public double worldY;
    public boolean shiftDown;
    public boolean altDown;
    public boolean ctrlDown;

    public MouseClickListener(int button)
    {
        this.button = button;
    }

    @Override
    public void paint(
        PaintContext pc)
    {
    }

    @Override
    public void handleMouse(CanvasEvent e)
    {
        try
        {
            if (e.type !=
                EventType2.MousePressed)
            {
                return;
            }
            if (e.mouseEvent.getButton() != button)
            {
                return;
            }

            x = e.x;
            y = e.y;
            worldX = e.view.toWorldX(x);
            worldY = e.view.toWorldY(y);
            shiftDown = e.shiftDown;
            altDown = e.altDown;
            ctrlDown = e.ctrlDown;

    /* Notify listeners of the click */

            notifyListeners(this, null);
        }
        catch (Exception ex)
        {
            // Any exception, including one raised while notifying listeners, is logged here and
            // not passed back to the caller.
            ErrorLog.log(ex);
        }
    }

    @Override
    public void reset()
    {}

}
