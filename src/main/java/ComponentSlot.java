/*
 * Records where a component sits for a PanelOwner; the constructor clamps negative x and y to
 * zero, and h, w and span start at zero.
 */
import javax.swing.JComponent;

public class ComponentSlot
{
  final PanelOwner owner;
  public JComponent component;
  public int x;
  public int y;
  public int h;
  public int w;
  public int span;
  
  public ComponentSlot(PanelOwner owner, JComponent component, int x, int y)
  {
    boolean state = ColumnSelector.flag;
    
    this.owner = owner;
    this.component = null;
    this.x = 0;
    this.y = 0;
    
    this.x = Math.max(x, 0);
    this.y = Math
      .max(y, 0);
    this.component = component;if (AppContext3.flags != 0) ColumnSelector.flag = (!state);
  }
}
