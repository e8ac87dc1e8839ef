/*
 * Paints each tab's icon in a row, highlights the selected tab, and stores each tab's horizontal
 * hit bounds on its entry.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ThumbnailStripPanel extends JPanel
{
final TabbedPanel tabs;
public ThumbnailStripPanel(TabbedPanel newTabs) {
    tabs = newTabs;
}
@Override public void paintComponent(Graphics g)
{
    boolean debug = PaintFlags.debug;
try
{
    var size = getSize();
    var g2d = (Graphics2D)g;
    g2d.setColor(getBackground());
    g2d.fillRect(0, 0, size.width, size.height);
    var pos = 0;
    var margin = 5;
    for (var i = 0; i < tabs.entries.size(); i++)
    {
        var entry = tabs.entries.get(i);
        // With cellSize 64 and margin 5, entry 0 spans -2 to 67 and entry 1 spans 67 to 136,
        // because each cell extends 2 pixels on each side.
        entry.left = pos - (margin / 2);
        entry.right = (pos + tabs.cellSize) + (margin / 2) + 1;
        if (i == tabs.selectedIndex)
        {
            g2d.setColor(Color.PINK);
            g2d.fillRect(pos, 0, tabs.cellSize, size.height);
        }
        // The icon is drawn at its own size at the cell's top-left corner, not scaled to cellSize.
        g2d.drawImage(entry.icon.getImage(), pos, 0, null);
        pos += (tabs.cellSize + margin);
        if (debug) break; // debug
    }
}
catch (Exception e) { ErrorLog.log(e); }
}
}
