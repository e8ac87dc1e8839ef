/** Picks a point on a plot: a left click keeps its data position and tells the listener. */
public class Chooser extends BaseOverlay
{
    /**
     * Data coordinates of the last left click, read by listeners when they are told.
     */
    public double x;
    public double y;

    public void setListener(ChangeListener3 listener)
    {
        addListener(listener);
    }

    @Override
    public void handleMouse(CanvasEvent e)
    {
        try
        {
            // Only left-button presses count; other buttons, releases and moves are ignored.
            if (e.type != EventType2.MousePressed || e.mouseEvent.getButton() != 1)
                return;
            // Converted from screen to data coordinates before the listeners run, so they see the
            // new point.
            x = e.view.toWorldX(e.x);
            y = e.view.toWorldY(e.y);
            notifyListeners(this, null);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void paint(PaintContext context)
    {
    }

    /**
     * Nothing to clear: x and y keep the last picked point.
     */
    @Override
    public void reset()
    {
    }
}
