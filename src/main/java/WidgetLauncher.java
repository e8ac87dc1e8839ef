/*
 * Opens components in ComponentWindows on the DesktopManager given at construction. openWidget
 * creates the component by reflection from a class name and passes it to openWindow. When single
 * is set and a window already shows a component of exactly that class, that window is raised
 * instead. openWindow offsets each new window diagonally by the number of frames already open;
 * tiling and cascading go straight to the desktop.
 */
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/** Opens widgets by class name (a public JComponent with a no-argument constructor) in
 * ComponentWindows on a desktop. */
public class WidgetLauncher
{
    protected DesktopManager desktop;

    public WidgetLauncher(DesktopManager desktop)
    {
        this.desktop = desktop;
    }

    public DesktopManager getDesktop()
    {
        return desktop;
    }

    /** Shows the widget in a new window titled title and named key; with single, a window
     * already open on that widget class is brought to the front instead. */
    public void openWidget(String className, String title, String key, boolean single)
    {
        try
        {
            if (single)
            {
                for (JInternalFrame frame : desktop.getAllFrames())
                {
                    // Compares the full class name as given, so a subclass or a differently
                    // written name is not a match.
                    if (frame instanceof ComponentWindow
                        && ((ComponentWindow) frame).getComponent().getClass().getName().equals(className))
                    {
                        frame.moveToFront();
                        frame.setSelected(true);
                        return;
                    }
                }
            }
            // Needs a no-argument constructor and a JComponent result; a missing class or
            // constructor, or the wrong type, ends in the log with no window opened.
            openWindow((JComponent) Class.forName(className).getDeclaredConstructor().newInstance(), title, key);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Shows the component in a new window on the desktop. */
    public ComponentWindow openWindow(JComponent widget, String title, String key) throws Exception
    {
        ComponentWindow window = new ComponentWindow(widget, title);
        window.setName(key);
        int n = desktop.getAllFrames().length;
        // Steps of 25 pixels start over every ten frames; for example, with 13 frames open the
        // window goes to (75, 75).
        window.setLocation(25 * (n % 10), 25 * (n % 10));
        desktop.add(window);
        window.setVisible(true);
        window.setSelected(true);
        return window;
    }

    public void tileWindows()
    {
        desktop.tile();
    }

    public void cascadeWindows()
    {
        desktop.cascade();
    }
}
