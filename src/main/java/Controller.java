/*
 * Keeps a single shared Controller that opens windows of selection panels and sends a chosen
 * feature to all of them. open creates rows times columns instances of the VIEW class by name,
 * lays them out in a grid and records each in views before the launcher shows the window.
 * showFeature walks that record and hands the feature to every panel. setFeature only stores the
 * feature and does not reach the panels.
 */
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The feature view: it keeps the feature (trace collection) last selected and opens views of
 * selection panels (SelectionPanel3, made by class name as the widgets are) on the desktop. */
public class Controller
{
    public static final String VIEW = "SelectionPanel3";

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static Controller instance = new Controller();

    protected DataTable feature;
    /**
     * Panels are only ever added here, so showFeature reaches every panel opened so far.
     */
    protected ArrayList<JComponent> views = new ArrayList<JComponent>();

    public static Controller getInstance()
    {
        return instance;
    }

    public void setFeature(DataTable feature)
    {
        this.feature = feature;
    }

    /** Shows the feature in every selection panel opened. */
    public void showFeature(DataTable feature)
    {
        for (JComponent view : views)
            ((SelectionPanel3) view).setFeature(feature);
    }

    /** Opens a window of rows by columns selection panels. */
    public void open(int rows, int columns)
    {
        try
        {
            JPanel view = new JPanel(new GridLayout(rows, columns));
            // A count of zero opens an empty window; a failure partway keeps the panels already
            // recorded, but the window is not opened.
            for (int i = 0; i < rows * columns; i++)
            {
                JComponent panel = (JComponent) Class.forName(VIEW).getDeclaredConstructor().newInstance();
                views.add(panel);
                view.add(panel);
            }
            AppContext2.getInstance().getLauncher().openWindow(view, "", "");
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
