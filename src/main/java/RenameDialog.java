/*
 * A modal dialog with a name and a unit field; showDialog blocks until a button or the window
 * closes it, and the caller then checks isAccepted and reads the trimmed texts.
 */
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Asks for the name and unit of a result column of a layered model. */
public class RenameDialog extends JDialog implements ActionListener
{
    protected JTextField nameField = new JTextField(16);
    protected JTextField unitField = new JTextField(16);
    protected JButton okButton;
    protected JButton cancelButton;
    protected boolean accepted;

    public RenameDialog(ChartData project)
    {
        // The title is the project's name, or none when there is no project.
        super(AppContext2.getInstance().getFrame(), project == null ? null : project.getProjectName(), Dialog.ModalityType.APPLICATION_MODAL);
        try
        {
            BasePanel panel = BasePanel.createColumn(5, null);
            panel.addLabeled(new JLabel(), 0, nameField, 10);
            panel.addLabeled(new JLabel(), 0, unitField, 10);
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
        // Reset on each showing, so closing the window without a button counts as cancelled.
        accepted = false;
        // Blocks here until dispose, since the dialog is application modal.
        setVisible(true);
    }

    public boolean isAccepted()
    {
        return accepted;
    }

    public String getNewName()
    {
        return nameField.getText().trim();
    }

    public String getUnit()
    {
        return unitField.getText().trim();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Any button closes the dialog; only OK with a non-blank name accepts, so a name of only
        // spaces counts as cancelled even after OK.
        accepted = e.getSource() == okButton && getNewName().length() > 0;
        dispose();
    }
}
