/*
 * Holds one cell's display settings: enabled, colour (black by default), text and size.
 */
import java.awt.Color;

public class ColorStyle
{
  final Cell owner;
  public boolean enabled;
  public Color color;
  public String text;
  public int size;
  
  protected ColorStyle(Cell cell)
  {
    owner = cell;
    color = Color.BLACK;
  }
}
