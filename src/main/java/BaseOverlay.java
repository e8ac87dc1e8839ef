/** An interactive tool on a plot canvas: it paints itself over the layers, takes the canvas's
 * mouse and key events and tells its listeners when its state changed. */
public abstract class BaseOverlay extends ChangeNotifier
{
    protected boolean active;
    protected boolean dragging;

    public abstract void paint(PaintContext context);

    public abstract void handleMouse(CanvasEvent event);

    public abstract void reset();
}
