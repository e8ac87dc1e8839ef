/*
 * Shows a modal dialog with fields for the task name, source file, target and parser class. OK
 * adds the task to the storage manager's store and closes the dialog; Cancel or closing the window
 * only disposes it.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/** Defines a new import task: its name, the file to import, the target and the parser class.
 * On OK the task goes into the task store's queue. */
public class TaskWizard extends JDialog implements ActionListener
{
    protected JTextField nameField = new JTextField(30);
    protected FileChooserField sourceField = new FileChooserField(false, 3, null, null);
    protected FileChooserField targetField = new FileChooserField(true, false, 3, null, null);
    protected JTextField parserField = new JTextField(30);
    /**
     * Button labels come from the look and feel's option pane texts.
     */
    protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    public TaskWizard()
    {
        // Modal and owned by the main frame, so show blocks the caller until the dialog is
        // disposed.
        super(AppContext2.getInstance().getFrame(), true);
        try
        {
            BasePanel panel = BasePanel.createColumn(5, null);
            panel.addComponent(nameField, 0);
            panel.addComponent(sourceField, 0);
            panel.addComponent(targetField, 0);
            panel.addComponent(parserField, 0);
            JPanel buttons = new JPanel();
            buttons.add(okButton);
            buttons.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(panel, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(getOwner());
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public static void show(TaskWizard wizard)
    {
        wizard.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == okButton)
            {
                String target = targetField.getPath().trim();
                // A blank target is replaced by a token from the storage manager.
                if (target.length() == 0)
                    target = StorageManager.getInstance().createToken();
                // Name, source and target are trimmed; the parser text is passed as typed.
                StorageManager.getInstance().getStore().addTask(nameField.getText().trim(),
                    sourceField.getPath().trim(), target, parserField.getText());
            }
            // Both buttons end here; if addTask throws, dispose is skipped and the dialog stays
            // open with the error logged.
            dispose();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
