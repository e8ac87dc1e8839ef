/*
 * A tool bar that can't be dragged off into its own window.
 */
import javax.swing.JToolBar;

/** The tool bar of a plot view. */
public class Toolbar extends JToolBar
{
    public Toolbar()
    {
        setFloatable(false);
    }
}
