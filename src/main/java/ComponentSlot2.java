/*
 * Holds a component placed in a ComponentGrid, with its row, column, depth and a scale that the
 * constructor keeps at 2 or more.
 */
import javax.swing.JComponent;

public class ComponentSlot2
{


  public JComponent component;


  public double scale;

  public int row, column, depth;

  final ComponentGrid owner;


  public ComponentSlot2(
    ComponentGrid grid,
    JComponent comp,
    double scale)
  {
    owner = grid;
    component = null;
    this.scale = 100;
    this.scale = Math.max(scale, 2);
    component = comp;
  }
}
