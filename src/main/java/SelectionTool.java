import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Tool for selecting a rectangle by dragging the mouse.
 */
public class SelectionTool extends BaseOverlay {
public boolean snapEnabled = false;
public Color outlineColor = Color.BLUE;
public Stroke outlineStroke = new BasicStroke(3.F);
public boolean fillEnabled = true;
public Color fillColor = new Color(
  192, 192, 255, 128);
public boolean dragging = false;  // true if dragging a selection rectangle
public boolean repeatOnDrag = true;  // true to repeat action event on drag
public int mouseButton = 3;  // select button to track
public int x0, y0;  // starting integer mouse position (pixels)
public int x1, y1;  // ending integer mouse position (pixels)
public double x0v, y0v;  // starting mouse position (values)
public double x1v, y1v;  // ending mouse position (values)
public boolean accepted = true;  // true if the mouse moved less than 5 pixels in x or in y
public boolean fullWidth = false;  // true if the selection spans the full width

@Override
public void handleMouse(CanvasEvent e) {
  try {
    if (!this.dragging) {
      this.accepted = false;
      this.active = false;
      if (e.type != EventType2.MousePressed)
        return;
      if (e.mouseEvent.getButton() != this.mouseButton)
        return;
      this.x0 = e.x;
      this.y0 = e.y;
      this.x0v = e.view.toWorldX(this.x0);
      this.y0v = e.view.toWorldY(this.y0);
      this.y1 = e.y;
      this.x1 = e.x;
      this.x1v = e.view.toWorldX(this.x1);
      this.y1v = e.view.toWorldY(this.y1);
      this.dragging = true;
    } else {
      if (e.type == EventType2.MouseDragged) {
        this.accepted = false;
        this.active = true;
        this.y1 = e.y;
        this.x1 = e.x;
        this.x1v = e.view.toWorldX(this.x1);
        this.y1v = e.view.toWorldY(this.y1);
        if (this.repeatOnDrag)
          notifyListeners(this, null);
      } else if (e.type == EventType2.MouseReleased) {
        this.active = false;
        this.dragging = false;
        this.y1 = e.y;
        this.x1 = e.x;
        this.x1v = e.view.toWorldX(this.x1);
        this.y1v = e.view.toWorldY(this.y1);
        this.accepted = Math.abs(this.x1 - 
          this.x0) < 5 ||
          Math.abs(this.y1 - this.y0) < 5;
        notifyListeners(this, null);
      }
    }
  } catch (Exception e1) { ErrorLog.log(e1); }
}
@Override
public void paint(PaintContext ac) {
  try {
    if (!this.dragging)
      return;
    Graphics2D g2d = ac.graphics;
    if (!this.fullWidth) {
      int xmin = Math.min(this.x0, this.x1);
      int width = Math.abs(this.x0 - this.x1) + 1;
      int ymin = Math.min(this.y0, this.y1);
      int height = Math.abs(this.y0 - this.y1) + 1;
      if (this.fillEnabled) {
	g2d.setColor(this.fillColor);
	g2d.fillRect(xmin, ymin, width, height);
      }
    } else {
      int viewportWidth = ac.viewport.width();
      int ymin = Math.min(this.y0, this.y1);
      int height = Math.abs(this.y0 - this.y1) + 1;
      if (this.fillEnabled) {
	g2d.setColor(this.fillColor);
	g2d.fillRect(0, ymin, viewportWidth, height);
      }
    }
  } catch (Exception e) { ErrorLog.log(e); }
}
@Override
public void reset() {
  try {
    this.dragging = false;
    this.active = false;
  } catch (Exception e) { ErrorLog.log(e); }
}
}
