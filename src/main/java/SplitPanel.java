/*
 * Stacks a fixed set of plot panels vertically, one per state, and shows only the first
 * visibleCount of them. The constructor creates each ActionPanel with a Page layer, a GridPainter
 * layer and a color picked by index, and stores them in three lists that share the same index
 * order. With a null layout the panel places its children itself: relayout runs at construction,
 * on every resize and from setVisibleCount. It splits the height evenly among the visible panels
 * and hides the rest.
 */
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class SplitPanel extends JPanel implements ComponentListener {
    /**
     * relayout clamps this to between 1 and the number of panels.
     */
    public int visibleCount = 1;
    /**
     * entries, panels and states are filled together, so the same index refers to the same page,
     * panel and grid painter.
     */
    public ArrayList<Page> entries = new ArrayList<>();
    public ArrayList<ActionPanel> panels = new ArrayList<>();
    public ArrayList<GridPainter> states = new ArrayList<>();
    public SplitPanel(int stateCount) {
        super();
        try {
            // The null layout means child bounds come only from relayout.
            setLayout(null);
            for (int index = 0; index < stateCount; ++index) {
                Page page = new Page(null);
                page.index = index;
                ActionPanel panel = new ActionPanel(false);
                states.add(new GridPainter());
                panel.getAxisPanel().addLayer(page, DataPoint.DEFAULT_LAYER);
                // The grid painter is added to the panel's axis layers with order value -9999,
                // beside the page at the default layer.
                panel.getAxisPanel().addLayer(states.get(index), -9999);
                // Indexes 0 to 4 get red, blue, magenta, yellow and cyan, and any later index
                // stays black; the color sets both the page color and the panel stroke.
                Color color = Color.BLACK;
                if (index == 0) {
                    color = Color.RED;
                }
                if (index == 1) {
                    color = Color.BLUE;
                }
                if (index == 2) {
                    color = Color.MAGENTA;
                }
                if (index == 3) {
                    color = Color.YELLOW;
                }
                if (index == 4) {
                    color = Color.CYAN;
                }
                page.color = color;
                Stroke stroke = Strokes.forColor(color);
                panel.setStroke(stroke);
                panels.add(panel);
                entries.add(page);
                add(panel);
            }
            addComponentListener(this);
            relayout();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * Sets the horizontal grid flag on every painter and redraws the panel at the same index,
     * which works because the lists share an order.
     */
    public void setAllActive(boolean active) {
        try {
            for (int index = 0; index < states.size(); ++index) {
                states.get(index).showHorizontalGrid = active;
                panels.get(index).getAxisPanel().redraw();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    @Override
    public void componentHidden(ComponentEvent e) {
    }
    @Override
    public void componentMoved(ComponentEvent e) {
    }
    @Override
    public void componentResized(ComponentEvent e) {
        try {
            relayout();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    @Override
    public void componentShown(ComponentEvent e) {}
    /**
     * For a height of 500 with 3 visible panels, each gets 166 pixels at tops 0, 166 and 332. The
     * 2 leftover pixels stay empty, and panels past the visible count are hidden rather than
     * removed.
     */
    public void relayout() {
        try {
            int width = getSize().width;
            int height = getSize().height;
            // After clamping, a request for 0 shows 1 panel and a request for 10 with 4 panels
            // shows 4.
            visibleCount = Math.max(1, visibleCount);
            visibleCount = Math.min(visibleCount, panels.size());
            int itemHeight = height / visibleCount;
            for (int index = 0; index < panels.size(); ++index) {
                ActionPanel panel = panels.get(index);
                boolean state = (index < visibleCount);
                panel.setVisible(state);
            }
            int top = 0;
            for (int index = 0; index < visibleCount; ++index) {
                ActionPanel panel = panels.get(index);
                panel.setBounds(0, top, width, itemHeight);
                top += itemHeight;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    /**
     * The raw value is stored and relayout clamps it, so the field may briefly hold an
     * out-of-range value.
     */
    public void setVisibleCount(int value) {
        try {
            this.visibleCount = value;
            relayout();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
