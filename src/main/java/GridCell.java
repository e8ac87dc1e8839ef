/*
 * A panel tile that remembers its owner and view number; refresh re-lays it out and repaints it,
 * logging any error instead of throwing.
 */
import javax.swing.JPanel;

/** One tile of a GridPanel: the place of the owner's view number index. */
public class GridCell extends JPanel
{
    public boolean inUse;

    protected final GridOwner owner;
    protected final int index;

    public GridCell(GridOwner owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public void refresh()
    {
        try
        {
            revalidate();
            repaint();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
