/*
 * A JFrame subclass that adds only the static loopGuard flag, which starts false.
 */
import javax.swing.JFrame;

/** A top-level window of the program (the project window, ProjectFrame), as the owner a
 * SelectionPanel2 is given. */
public class AppWindow extends JFrame
{
    public static boolean loopGuard;
}
