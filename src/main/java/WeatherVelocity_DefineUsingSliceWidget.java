/*
 * Builds a split pane with a control column on the left and a plot on the right. The controls are
 * a load button and three numeric fields above a table of the curve, and the plot's axis panel
 * carries the CurvePainter as a layer. Enter in any field and the load button both reach
 * actionPerformed, which calls apply. apply reads the three fields into the painter's velocity,
 * length and damping and redraws the plot. apply also runs once at the end of construction, so the
 * painter begins with the fields' initial text.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Defines the weathering velocity on a slice: the velocity curve (loaded from a file) in a
 * table, and over the slice's plot the hyperbola of the velocity, length and damping typed in. */
public class WeatherVelocity_DefineUsingSliceWidget extends JSplitPane implements ActionListener
{
    protected CurveTableModel curve = new CurveTableModel();
    protected CurvePainter painter = new CurvePainter();
    protected ActionPanel plot = new ActionPanel(true);
    protected JButton loadButton;
    protected JTextField velocityField = new JTextField("1000", 6);
    protected JTextField lengthField = new JTextField("1000", 6);
    protected JTextField dampingField = new JTextField("25", 6);

    public WeatherVelocity_DefineUsingSliceWidget()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        // A failure while building the controls is logged, leaving in place whatever parts were
        // already added.
        try
        {
            BasePanel controls = BasePanel.create(3, null);
            BasePanel row = controls.addPanel(3, null, 0);
            loadButton = ButtonFactory.createButton(row, ActionIcon.FileNew, this);
            for (JTextField field : new JTextField[] {velocityField, lengthField, dampingField})
            {
                row.addComponent(field, 0);
                field.addActionListener(this);
            }
            controls.addComponent(new JScrollPane(new JTable(curve)), 10);
            plot.getAxisPanel().addLayer(painter, 1);
            setLeftComponent(controls);
            setRightComponent(plot);
            apply();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Takes the typed velocity, length and damping into the hyperbola. */
    protected void apply()
    {
        // The painter's current value is passed as the fallback, so an unreadable entry keeps the
        // last value taken; the two numbers bound the range accepted.
        painter.velocity = FieldParser.readDouble(velocityField, painter.velocity, 0, 1e5);
        painter.length = FieldParser.readDouble(lengthField, painter.length, 0, 1e6);
        painter.damping = FieldParser.readDouble(dampingField, painter.damping, 0, 1000);
        plot.getAxisPanel().redraw();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == loadButton)
            {
                String path = Dialogs.chooseFile();
                // A cancelled chooser (null path) leaves the curve unchanged, but the table is
                // still told its data changed.
                if (path != null)
                    curve.loadFromFile(path);
                curve.fireTableDataChanged();
            }
            // Runs for every source, so both Enter in a field and a load re-read all three fields
            // and redraw.
            apply();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
