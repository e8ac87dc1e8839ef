/**
 * Tracks one mouse drag on a canvas overlay. A press with the configured button starts the drag
 * and records the pixel position and its world coordinates from the event's view, without
 * notifying anyone. While a drag is open, each drag event and the final release refresh the
 * position and the extend flag, then notify listeners with this handler as the source. A release
 * also clears dragging. Painting and reset do nothing, and exceptions during handling are logged
 * rather than thrown.
 */
public class DragHandler extends BaseOverlay
{
    public boolean dragging=false;
    public boolean enabled=true;

    public int button=1;
    public int pixelX;
    public int pixelY;
    public double worldX;
    public double worldY;
    public boolean extend;

    @Override
    public void paint(PaintContext ctx)
    {
    }

    @Override
    public void handleMouse(CanvasEvent event)
    {
        try
        {
            if (!dragging)
            {
                // start dragging
                if (event.type!=EventType2.MousePressed) return;
                if (event.mouseEvent.getButton()!=button) return;
                pixelX=event.x;
                pixelY=event.y;
                worldX=event.view.toWorldX(pixelX);
                worldY=event.view.toWorldY(pixelY);

                dragging=true;
            }
            else
            {
                // continue dragging or finish it
                if (event.type==EventType2.MouseDragged)
                {
                    pixelX=event.x;
                    pixelY=event.y;
                    worldX=event.view.toWorldX(pixelX);
                    worldY=event.view.toWorldY(pixelY);

                    dragging=true;
                    extend=event.extend;
                    notifyListeners(this,null);
                }
                else if (event.type==EventType2.MouseReleased)
                {
                    dragging=false;
                    pixelX=event.x;
                    pixelY=event.y;
                    worldX=event.view.toWorldX(pixelX);
                    worldY=event.view.toWorldY(pixelY);

                    extend=event.extend;
                    notifyListeners(this,null);
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset()
    {
    }

}
