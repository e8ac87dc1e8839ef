/*
 * Stacks up to count ActionPanel bars vertically, each with its own DataPoint marker layer and
 * GridPainter layer on its axis panel. The lists markers, panels and toggles are filled in step,
 * so position i in each refers to the same bar. With a null layout, layoutPanels alone places the
 * bars: it clamps visibleCount, hides the rest and divides the current height evenly among those
 * shown. It runs at construction, on every resize and from setVisibleCount.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class HistogramBarPanel
extends JPanel implements ComponentListener
{
  /**
   * How many bars are shown; layoutPanels clamps it first to at least 1, then to at most the
   * number of panels, so with no panels it becomes 0 and the height division throws, which is
   * caught and logged.
   */
  public int visibleCount;
  public ArrayList<DataPoint> markers;
  public ArrayList<ActionPanel> panels;
  public ArrayList<GridPainter> toggles;

  public HistogramBarPanel(int count)
  {
    visibleCount = 1;
    markers = new ArrayList<DataPoint>();
    panels = new ArrayList<ActionPanel>();
    toggles = new ArrayList<GridPainter>();
    boolean guard = AppConfig.loopGuard;
    try
    {
      setLayout(null);
      int index = 0;
      do
      {
        if (index >= count)
        {
          break;
        }
        DataPoint marker = new DataPoint();
        marker.index = index;
        ActionPanel panel = new ActionPanel(false);
        toggles.add (  new GridPainter() );
        
        
        panel.getAxisPanel().addLayer(marker, DataPoint.DEFAULT_LAYER);
        // The grid painter is added at the same position as its panel, which setAllEnabled relies
        // on when it pairs toggles.get(i) with panels.get(i).
        panel.getAxisPanel().addLayer( toggles.get(index), -9999);

        
        // Bars 0 to 4 get red, blue, magenta, yellow and cyan; bar 5 and later stay black.
        Color color = Color.BLACK;
        if (index == 0)
        {
          color = Color.RED;
        }
        if (index == 1)
        {
          color = Color.BLUE;
        }
        if (index == 2)
        {
          color = Color.MAGENTA;
        }
        if (index == 3)
        {
          color = Color.YELLOW;
        }
        if (index == 4)
        {
          color = Color.CYAN;
        }
        
        
        marker.color = color;
        
        
        // The bar's stroke uses the same colour as its marker, so a bar and its marker match.
        panel.setStroke(Strokes.forColor(color));
        panels.add(panel);         
        markers.add(marker);
        add(panel);
        index++;
      }
      while (!guard);
      
      // A freshly built component is usually 0 by 0, so this first layout gives zero-height bars
      // until a resize event lays them out again.
      addComponentListener(this);      
      layoutPanels();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * For example, height 600 with visibleCount 4 gives barHeight 150 and tops at 0, 150, 300 and
   * 450; height 601 gives the same, leaving 1 pixel at the bottom.
   */
  public void layoutPanels()
  {
    boolean guard = AppConfig.loopGuard;
    try
    {
      int width = getSize().width;
      int height = getSize().height;

      visibleCount = Math.max(1, visibleCount);
      visibleCount = Math.min(visibleCount, panels.size());
      int barHeight = height / visibleCount;

      for (int i = 0; i < panels.size(); i++)
      {
        ActionPanel panel = panels.get(i);
        // Bars beyond visibleCount are hidden because the positioning loop below does not move
        // them.
        boolean visible = i < visibleCount ? true : false;
        panel.setVisible(visible);
        if (guard)
        {
          break;
        }
      }
      int startY = 0;

      int i = 0;
      do
      {
        if (i >= visibleCount)
        {
          break;
        }
        ActionPanel panel = panels.get(i);
        panel.setBounds(0, startY, width, barHeight);
        startY = startY + barHeight;
        i++;
      }
      while (!guard);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  public void componentResized(ComponentEvent componentEvent)
  {
    try
    {
      layoutPanels();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  public void componentHidden(ComponentEvent componentEvent)
  {
  }

  public void componentShown(ComponentEvent componentEvent)
  {
  }

  public void componentMoved(ComponentEvent componentEvent)
  {
  }

  /**
   * Sets the horizontal grid flag on the toggles and redraws the axis panel of the bar at the same
   * position.
   */
  public void setAllEnabled(boolean enabled)
  {
    boolean bEnabled = AppConfig.loopGuard;
    try
    {
      int index = 0;
      do
      {
        if (index >= toggles.size())
        {
          break;
        }
        GridPainter tog = toggles.get(index);
        tog.showHorizontalGrid = enabled;
        (panels.get(index)).getAxisPanel().redraw();

        index++;
      }
      while (!bEnabled);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * The value is stored unchecked and clamped in layoutPanels, so 10 with five panels shows five
   * bars.
   */
  public void setVisibleCount(int count)
  {
    try
    {
      visibleCount = count;
      layoutPanels();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
}
