/*
 * Tracks a press, drag and release gesture made with one chosen mouse button, and paints a line
 * for it while the gesture is active. handleMouse is a small state machine on `active`. While
 * idle, only a press with `button` starts a gesture and records both endpoints in screen and world
 * coordinates. Drags move the end point and can notify listeners, and a release ends the gesture
 * and always notifies. paint reads the same shared endpoint fields, and reset returns the tool to
 * idle.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class DragLineTool extends BaseOverlay {
  public boolean dragging = false;
  public Color color = Color.MAGENTA;
  public Stroke stroke = new BasicStroke(3.0f);
  public boolean clipped = false;
  public boolean active = false;
  /**
   * When true, listeners hear about every drag step as well as the final release.
   */
  public boolean repeatOnDrag = true;
  public int button = MouseEvent.BUTTON1;
  public int startX;
  public int startY;
  public int endX;
  public int endY;
  public double startWorldX;
  public double startWorldY;
  public double endWorldX;
  public double endWorldY;
  public boolean valid = true;
  public double angle = 0.0;
  public double length;
  @Override
  public void handleMouse( CanvasEvent e ) {
    try {
      if (!active) {
        dragging = false;
        if (e.type != EventType2.MousePressed)
          return;
        else if (e.mouseEvent.getButton() != button)
          return;
        // Start and end are both set to the press point, so a paint before the first drag draws a
        // zero-length line.
        startX = e.x;
        startY = e.y;
        startWorldX = e.view.toWorldX(startX);
        startWorldY = e.view.toWorldY(startY);
        endY = e.y;
        endX = e.x;
        endWorldX = e.view.toWorldX(endX);
        endWorldY = e.view.toWorldY(endY);
        active = true;
      } else if (e.type == EventType2.MouseDragged) {
        dragging = true;
        endY = e.y;
        endX = e.x;
        endWorldX = e.view.toWorldX(endX);
        endWorldY = e.view.toWorldY(endY);
        // a movement under 3 pixels in both directions counts as no line
        valid = (Math.abs(endX - startX) < 3
            && Math.abs(endY - startY) < 3);
        if (valid) {
          angle = length = 0.0;
        } else {
          // Angle and length use world coordinates, not pixels; atan2 gives radians in -π..π, e.g.
          // dx 3, dy 4 gives length 5 and angle ≈ 0.927.
          double dx = endWorldX - startWorldX;
          double dy = endWorldY - startWorldY;
          angle = Math.atan2(dy, dx);
          length = Math.sqrt(dx * dx + dy * dy);
        }
        if (repeatOnDrag)
          notifyListeners(this, null);
      } else if (e.type == EventType2.MouseReleased) {
        // `active` is cleared before listeners are notified, so they observe the gesture as
        // finished.
        dragging = false;
        active = false;
        endY = e.y;
        endX = e.x;
        endWorldX = e.view.toWorldX(endX);
        endWorldY = e.view.toWorldY(endY);
        valid = (Math.abs(endX - startX) < 3
            && Math.abs(endY - startY) < 3);
        if (valid) {
          angle = length = 0.0;
        } else {
          double dx = endWorldX - startWorldX;
          double dy = endWorldY - startWorldY;
          angle = Math.atan2(dy, dx);
          length = Math.sqrt(dx * dx + dy * dy);
        }
        notifyListeners(this, null);
      }
    } catch (Exception exception) {
      // Exceptions are logged and swallowed, so fields may be left partly updated for this event.
      ErrorLog.log(exception);
    }
  }
  @Override
  public void paint( PaintContext context ) {
    try {
      if (!active)
        return;
      Graphics2D g = context.graphics;
      g.setStroke(stroke);
      g.setColor(color);
      // In clipped mode the segment is twice the drag length and centred on the start, e.g. start
      // (50,50), end (60,55) draws (40,45) to (60,55).
      if (!clipped) {
        g.drawLine(startX, startY, endX, endY);
      } else
      {
        // line mirrored through the start point
        int dx = endX - startX;
        int dy = endY - startY;
        g.drawLine(startX - dx, startY - dy, startX + dx, startY + dy);
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  @Override
  public void reset() {
    try {
      // Clearing `active` makes paint draw nothing and makes the next mouse event be treated as a
      // possible new press.
      active = false;
      dragging = false;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
