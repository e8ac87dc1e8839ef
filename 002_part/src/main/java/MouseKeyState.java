public class MouseKeyState extends BaseOverlay
{


  public int mouseX, mouseY;


  public double mouseValueX, mouseValueY;


  public boolean shiftDown, ctrlDown, altDown;


  public boolean escapePressed;


  public char keyChar;


  public int keyCode;


  @Override
  public void handleTick(PaintContext pc)
  {
  }


  @Override
  public void handleEvent(CanvasEvent e)
  {
    try
    {

      shiftDown = e.shift;
      ctrlDown = e.ctrl;
      altDown = e.alt;

      if (e.type == EventType2.MouseMoved)
      {
        mouseX = e.x;
        mouseY = e.y;
        mouseValueX = e.coords.xToValue(mouseX);
        mouseValueY = e.coords.yToValue(mouseY);
        return;
      }

      if (e.type != EventType2.KeyPressed) return;

      keyChar = e.keyEvent.getKeyChar();
      keyCode = e.keyEvent.getKeyCode();

      boolean val =
      keyCode == 27 // 27 == ESC
    ;

      escapePressed = val;

      fireEvent(this, null);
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
