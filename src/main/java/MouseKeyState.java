/**
 * An overlay that draws nothing and only records input. Every event updates the modifier flags.
 * Mouse moves record pixel and world positions, and key presses record the key and notify
 * listeners.
 */
public class MouseKeyState extends BaseOverlay
{


  public int mouseX, mouseY;


  public double mouseValueX, mouseValueY;


  public boolean shiftDown, ctrlDown, altDown;


  public boolean escapePressed;


  public char keyChar;


  public int keyCode;


  @Override
  public void paint(PaintContext pc)
  {
  }


  @Override
  public void handleMouse(CanvasEvent e)
  {
    try
    {

      shiftDown = e.shiftDown;
      ctrlDown = e.ctrlDown;
      altDown = e.altDown;

      // Mouse moves return before notifyListeners, so listeners hear only about key presses.
      if (e.type == EventType2.MouseMoved)
      {
        mouseX = e.x;
        mouseY = e.y;
        mouseValueX = e.view.toWorldX(mouseX);
        mouseValueY = e.view.toWorldY(mouseY);
        return;
      }

      if (e.type != EventType2.KeyPressed) return;

      keyChar = e.keyEvent.getKeyChar();
      keyCode = e.keyEvent.getKeyCode();

      // Recomputed on each key press, so it turns false again at the next non-Escape key.
      escapePressed = keyCode == java.awt.event.KeyEvent.VK_ESCAPE;

      notifyListeners(this, null);
    } catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  @Override
  public void reset()
  {
  }
}
