/*
 * Check-box menu entry holding one internal frame, labelled with that frame's title as it was when
 * the item was built.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem
{
    private JInternalFrame frame;
    final WindowMenu menu;

    public FrameMenuItem(WindowMenu menu, JInternalFrame frame)
    {
        super(frame.getTitle());
        boolean enabled = RuntimeFlags.enabled;
        this.menu = menu;
        this.frame = frame;
        // When the flag is set, each new item adds one to AppContext3.counter.
        if (enabled)
        {
            int count = AppContext3.counter;
            count++;
            AppContext3.counter = count;
        }
    }

    public JInternalFrame getFrame()
    {
        return this.frame;
    }
}
