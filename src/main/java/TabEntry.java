/*
 * Records, for one tab of a TabbedPanel, the shown component, card name, icon and action, plus the
 * left and right pixel bounds of its icon; owner is fixed at construction.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** One tab of a TabbedPanel: its component, card name, icon and the x-range of the icon on the strip. */
public class TabEntry
{
    public JComponent component;
    public ImageIcon icon;
    public String cardName;
    public ActionIcon action;
    public int left;
    public int right;
    final TabbedPanel owner;

    public TabEntry(TabbedPanel owner)
    {
        this.owner = owner;
    }
}
