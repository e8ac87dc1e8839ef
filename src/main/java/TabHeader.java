/*
 * Gives closable tab headers one shared rollover behaviour and a weak link to their tabbed pane.
 * The listener only toggles border painting on buttons and keeps no state, so a single instance
 * serves every button.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** The header of a closable tab: the tab component its TabCloseButton removes. */
public class TabHeader extends JPanel
{
    protected static final MouseListener rolloverListener = new MouseAdapter()
    {
        @Override
        public void mouseEntered(MouseEvent e)
        {
            if (e.getComponent() instanceof AbstractButton)
                ((AbstractButton) e.getComponent()).setBorderPainted(true);
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
            if (e.getComponent() instanceof AbstractButton)
                ((AbstractButton) e.getComponent()).setBorderPainted(false);
        }
    };

    /**
     * Weak, so a header does not keep its pane alive; get() returns null once the pane is
     * collected.
     */
    public WeakReference<JTabbedPane> tabbedPaneRef;

    /** Paints a button's border while the mouse is over it. */
    static MouseListener buttonMouseListener()
    {
        return rolloverListener;
    }
}
