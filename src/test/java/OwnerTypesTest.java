/*
 * Builds a three-entry icon strip panel in a visible frame on the event thread. A move and a press
 * at x = 40 select the second entry. Removing the unselected third entry still resets the
 * selection to the first. Cards must swap visibility in step with the selected index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The icon-strip tabbed panel of the semblance widget, shown under Xvfb: a click on an icon of
 * the strip shows that tab's card; removing a tab selects the first and shows its card. */
public class OwnerTypesTest
{
    @Test
    public void clickOnStripIconShowsItsCard() throws Exception
    {
        // A one-element array lets the event-thread lambda hand the panel back to the test thread.
        TabbedPanel[] tabs = new TabbedPanel[1];
        JLabel first = new JLabel("first"), second = new JLabel("second"), third = new JLabel("third");
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            tabs[0] = new TabbedPanel();
            tabs[0].addEntry(ActionIcon.Profile, first, "a");
            tabs[0].addEntry(ActionIcon.Diagram, second, "b");
            tabs[0].addEntry(ActionIcon.Profile, third, "c");
            frame.add(tabs[0]);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                TabbedPanel t = tabs[0];
                // Gives the strip a 300 by 26 size and paints it once to an offscreen image before
                // any mouse event is sent.
                t.tabStrip.setSize(300, 26);
                t.tabStrip.paint(new BufferedImage(300, 26, BufferedImage.TYPE_INT_RGB).getGraphics());
                assertTrue(first.isVisible());
                assertFalse(second.isVisible());
                // A move and then a press at (40, 10), both on the second icon as the assertions
                // show.
                t.mouseMoved(new MouseEvent(t.tabStrip, MouseEvent.MOUSE_MOVED, 0, 0, 40, 10, 0, false));
                t.mousePressed(new MouseEvent(t.tabStrip, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 10, 1, false));
                assertEquals(1, t.selectedIndex);
                assertTrue(second.isVisible());
                assertFalse(first.isVisible());
                t.removeEntry(third);
                assertEquals(0, t.selectedIndex);
                assertTrue(first.isVisible());
            });
        }
        finally
        {
            // Disposed in finally, so a failed assertion still closes the frame.
            frame.dispose();
        }
    }
}
