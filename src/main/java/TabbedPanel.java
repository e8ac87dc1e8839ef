/*
 * Builds a tab control: a ThumbnailStripPanel along the top and a CardLayout panel below that
 * shows one component at a time. Each TabEntry pairs a component with its card name, icon and
 * action. Mouse movement over the strip sets hoverIndex from each entry's left and right bounds, a
 * press selects the hovered entry, and the tooltip shows the hovered entry's name or else the
 * selected entry's name. selectedIndex and hoverIndex are positions in entries, with -1 meaning
 * none, so every add, remove and select must keep them inside the list.
 */
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TabbedPanel extends BasePanel  implements MouseMotionListener, MouseListener {
    public ArrayList<TabEntry> entries = new ArrayList<TabEntry>();
    /**
     * Gives the strip a minimum and preferred size of 24 by 26 pixels.
     */
    protected int cellSize = 24;
    protected int selectedIndex = -1;
    protected int hoverIndex = -1;

    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected ThumbnailStripPanel tabStrip = new ThumbnailStripPanel(this);

public TabbedPanel() {
        super(Orientation.Vertical, 3, null);
        try {
            cardPanel.setLayout(cardLayout);

            tabStrip.setMinimumSize(new Dimension(cellSize, cellSize + 2));
            tabStrip.setPreferredSize(new Dimension(cellSize, cellSize + 2));

            addComponent(tabStrip, 0);
            addComponent(cardPanel, 10);
            tabStrip.addMouseListener(this);
            tabStrip.addMouseMotionListener(this);
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Searches from the end by identity and removes only the first match found; afterwards the
     * first entry is selected and shown, whatever was selected before. When the list becomes
     * empty, selectedIndex stays 0, no card is chosen, and updateTooltip returns early.
     */
    public void removeEntry(JComponent component) {
        boolean skip = ColumnSelector.skipRemaining;
        try {
            for(int i = entries.size() - 1; i >= 0; i--) {
                TabEntry entry = entries.get(i);
                if(entry.component == component) {
                    entries.remove(i);
                    cardPanel.remove(component);
                    selectedIndex = 0;
                    hoverIndex = -1;
                    if(!entries.isEmpty()) cardLayout.show(cardPanel, entries.get(0).cardName);
                    tabStrip.repaint();
                    updateTooltip();
                    break;
                }
                // When ColumnSelector.skipRemaining is true, only the last entry is examined.
                if(skip) break;
            }
        }
        catch(Exception e) { ErrorLog.log(e); }
    }
    /**
     * The first entry added becomes the visible card and the selection; later entries are placed
     * behind it without changing the selection. The card name also serves as the tooltip text.
     */
    public void addEntry(ActionIcon entryIcon, JComponent component, String entryName) {
        try {
            TabEntry entry = new TabEntry(this);      
            
            try {
                entry.component = component;
                entry.icon = ButtonFactory.createIcon(entryIcon);
                entry.cardName = entryName;
                entry.action = entryIcon;
                
                entries.add(entry);
                cardPanel.add(component, entryName);

                if(entries.size() <= 1) {
                    cardLayout.show(cardPanel, entryName);
                    selectedIndex = 0;
                    hoverIndex = -1;
                    updateTooltip();
                }
            }
            catch(Exception e) {
                // Rethrows so a failure is logged once by the outer handler and skips the repaint.
                throw e;
            }
         tabStrip.repaint();
        }
        catch(Exception e) { ErrorLog.log(e); }
    }

    /**
     * Matches by identity from the end of the list and selects the match, clearing any hover; a
     * component that is not in the list leaves everything unchanged.
     */
    public void selectEntry(JComponent component) {
        boolean skip = ColumnSelector.skipRemaining;
        try {
            for(int i = entries.size() - 1; i >= 0; i--) {
                TabEntry entry = entries.get(i);
                if(entry.component == component) {
                    selectedIndex = i;
                    hoverIndex = -1;
                    tabStrip.repaint();
                    cardLayout.show(cardPanel, entry.cardName);
                    updateTooltip();
                    break;
                }
                if(skip) break;
            }
        }
        catch(Exception e) { ErrorLog.log(e); }
    }

    /**
     * For example, with entry 0 selected and the mouse over entry 2, the tooltip shows entry 2's
     * name; with no hover, or a hover over the selected tab, it shows entry 0's name. With no
     * entries the tooltip is left untouched.
     */
    protected void updateTooltip() {
        try {
            if (entries.size() < 1) return;
            TabEntry selectedTE = entries.get(selectedIndex);
            if (hoverIndex < 0 || hoverIndex == selectedIndex) {
                tabStrip.setToolTipText(selectedTE.cardName);
                return;
            }
            TabEntry hoverTE = entries.get(hoverIndex);
            tabStrip.setToolTipText(hoverTE.cardName);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        //intentionally blank
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        try { requestFocus(); } catch(Exception f) { ErrorLog.log(f); } 
    }

    @Override
    public void mouseExited(MouseEvent e) {
        try {
            // Clearing the hover makes the tooltip fall back to the selected entry's name.
            hoverIndex = -1;
            updateTooltip();
        } catch(Exception f) { ErrorLog.log(f); } 
    }

    @Override
    public void mousePressed(MouseEvent e) {
        try {
            // A press that is not over any tab does nothing, so clicking a gap keeps the current
            // selection.
            if(hoverIndex<0) return;

            selectedIndex=hoverIndex;
            updateTooltip();
            tabStrip.repaint();
            cardLayout.show(cardPanel, entries.get(selectedIndex).cardName);
        } catch(Exception f) { ErrorLog.log(f); } 
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        //intentionally blank
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        //intentionally blank
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        boolean skip = ColumnSelector.skipRemaining;
        try {
            int mouseX = e.getX();

            // Reset first, so a position between tabs leaves no hover; bounds are inclusive at
            // both ends, and where ranges overlap the later entry wins.
            hoverIndex = -1;
            for (int i = 0; i < entries.size(); i++) {
                TabEntry te = entries.get(i);

                if ((mouseX >= te.left) && (mouseX <= te.right)) {
                    hoverIndex = i;
                }
                if (skip) break;
            }
            updateTooltip();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
