/*
 * Asks for one number in an application-modal dialog: the constructor fills the field with the top
 * of the property's current bounds and builds a SelectionPanel over its own SelectionSettings, and
 * showDialog blocks until a button disposes the dialog. Only OK parses the field, applies the
 * selection panel and sets accepted, so callers check isAccepted before reading getValue and
 * getSettings.
 */
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Asks for a new value of one layer property (a tree leaf) and for the rows it applies to. */
public class ValueDialog extends JDialog implements ActionListener
{
    protected LayerNode node;
    protected ChartData project;
    protected SelectionSettings settings = new SelectionSettings();
    protected SelectionPanel selectionPanel;
    protected JTextField valueField = new JTextField(10);
    protected JButton okButton;
    protected JButton cancelButton;
    protected boolean accepted;
    protected double value;

    public ValueDialog(LayerNode node, ChartData project)
    {
        super(AppContext2.getInstance().getFrame(), node.toString(), Dialog.ModalityType.APPLICATION_MODAL);
        try
        {
            this.node = node;
            this.project = project;
            // Counts the consecutive primary names that exist, starting from 1: if names 1 to 3
            // exist and 4 does not, count ends at 3.
            while (Constants.exists(ColumnNames.primaryName(settings.count + 1), true, true))
                settings.count++;
            BoundsAccumulator range = node.getTrack().getEntry(node.getProperty()).getBounds();
            // With no valid bounds the field starts at 0.
            value = range.isValid() ? range.getMax() : 0;
            valueField.setText(Double.toString(value));
            BasePanel panel = BasePanel.createColumn(5, null);
            panel.addLabeled(new JLabel(), 0, valueField, 10);
            selectionPanel = new SelectionPanel(settings);
            panel.addComponent(selectionPanel, 0);
            JButton[] buttons = Dialogs.layOut(this, panel, this);
            okButton = buttons[0];
            cancelButton = buttons[1];
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void showDialog()
    {
        // Cleared first so a dialog shown again doesn't report an earlier OK.
        accepted = false;
        setVisible(true);
    }

    public boolean isAccepted()
    {
        return accepted;
    }

    public double getValue()
    {
        return value;
    }

    public SelectionSettings getSettings()
    {
        return settings;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == okButton)
            {
                // The previous value is passed as fallback, with a range of plus or minus 1e9.
                value = FieldParser.readDouble(valueField, value, -1.0e9, 1.0e9);
                selectionPanel.apply();
                accepted = true;
            }
            // Any other button, Cancel included, only closes the dialog, with accepted left false.
            dispose();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
