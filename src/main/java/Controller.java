import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The feature view: it keeps the feature (trace collection) last selected and opens views of
 * selection panels (SelectionPanel3, made by class name as the widgets are) on the desktop. */
public class Controller
{
    public static final String VIEW = "SelectionPanel3";

    private static Controller instance = new Controller();

    protected DataTable feature;

    public static Controller getInstance()
    {
        return instance;
    }

    public void setFeature(DataTable feature)
    {
        this.feature = feature;
    }

    public DataTable getFeature()
    {
        return feature;
    }

    /** Opens a window of rows by columns selection panels. */
    public void open(int rows, int columns)
    {
        try
        {
            JPanel view = new JPanel(new GridLayout(rows, columns));
            for (int i = 0; i < rows * columns; i++)
                view.add((JComponent) Class.forName(VIEW).getDeclaredConstructor().newInstance());
            AppContext2.getInstance().getLauncher().openWindow(view, "", "");
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
