/*
 * Wraps each of the project's two tables in a ResultTableModel inside a scrolling JTable, the
 * primary on the left and the secondary on the right; a failure while building is logged.
 */
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/** The delay-time model of the project: its primary and its secondary table side by side. */
public class DelayTimeModelWidget extends JSplitPane
{
    public DelayTimeModelWidget()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try
        {
            AppContext3 project = AppContext3.getInstance();
            setLeftComponent(new JScrollPane(new JTable(new ResultTableModel(project.getPrimaryTable()))));
            setRightComponent(new JScrollPane(new JTable(new ResultTableModel(project.getSecondaryTable()))));
            // Any extra width is shared equally between the two sides.
            setResizeWeight(0.5);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
