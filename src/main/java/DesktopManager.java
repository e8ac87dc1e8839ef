/*
 * A JDesktopPane of internal frames with helpers that act on all of them. createWindow picks the
 * selected frame, or else the first one getAllFrames returns. If it is a ComponentWindow,
 * createWindow asks a WidgetLauncher for another widget of the same component class, title and
 * name. closeAll disposes every frame. tile and cascade only set the bounds or locations of the
 * frames and do not keep any state between calls.
 */
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/** The desktop of a project window: it holds the widget windows. */
public class DesktopManager extends JDesktopPane
{
    public static boolean singleShot;

    /** Opens another window of the widget in the selected (else the front) window. */
    public void createWindow()
    {
        try
        {
            JInternalFrame frame = getSelectedFrame();
            if (frame == null && getAllFrames().length > 0)
                frame = getAllFrames()[0];
            // instanceof is also false for null, so with no frames, or a frame of another kind,
            // nothing opens.
            if (!(frame instanceof ComponentWindow))
                return;
            ComponentWindow window = (ComponentWindow) frame;
            new WidgetLauncher(this).openWidget(window.getComponent().getClass().getName(), window.getTitle(), window.getName(), false);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void closeAll()
    {
        for (JInternalFrame frame : getAllFrames())
            frame.dispose();
        // Repaints the area the disposed frames covered.
        repaint();
    }

    /** Lays the windows side by side in a grid that fills the desktop. */
    public void tile()
    {
        JInternalFrame[] frames = getAllFrames();
        if (frames.length == 0)
            return;
        // With 5 frames, cols = ceil(sqrt 5) = 3 and rows = ceil(5/3) = 2; on a 1000×600 desktop
        // each cell is 333×300 and frame 4 lands at (333, 300).
        int cols = (int) Math.ceil(Math.sqrt(frames.length));
        int rows = (int) Math.ceil(frames.length / (double) cols);
        // Integer division can leave a strip of a few pixels unused at the right and the bottom.
        int w = getWidth() / cols;
        int h = getHeight() / rows;
        for (int i = 0; i < frames.length; i++)
            frames[i].setBounds((i % cols) * w, (i / cols) * h, w, h);
    }

    /** Stacks the windows, each a little below and right of the one before. */
    public void cascade()
    {
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++)
        {
            // Frames are walked from last to first, so the last one sits at (0, 0) and the first
            // ends furthest down, moved to the front last, on top.
            frames[frames.length - 1 - i].setLocation(25 * i, 25 * i);
            frames[frames.length - 1 - i].moveToFront();
        }
    }
}
