/*
 * Shows a modal form that takes a file chosen through Dialogs.chooseFile and a name typed into a
 * ValidatedInputPanel. On OK it packs them into a new SeismicDataSet whose attributes hold the
 * projects folder, the name and a one-entry file list. The import constructor lays out the form,
 * then blocks in setVisible(true) until the dialog is disposed, so callers read content and
 * getPath() only after construction returns. updateOk enables OK only while the file exists and
 * the name validates; it runs at start, after each browse and on every name change. The second
 * constructor just shows info as a label under a title.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/** Imports a GLI project: its file and the new project's name. Shown modal from its
 * constructor; content is the new project's data set (null when cancelled), getPath() its name. */
public class AboutDialog extends JDialog implements ActionListener, ChangeListener3
{
    /**
     * Only the OK branch of actionPerformed assigns this, so cancelling or closing the window
     * leaves it null.
     */
    public SeismicDataSet content;

    protected JTextField fileField = new JTextField(30);
    protected JButton browseButton = new JButton(ButtonFactory.createIcon(ActionIcon.FileNew));
    protected ValidatedInputPanel nameInput = new ValidatedInputPanel(3);
    protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    public AboutDialog()
    {
        super(AppContext2.getInstance().getFrame(), true);
        try
        {
            // Read-only, so a path can come only from the browse button.
            fileField.setEditable(false);
            JPanel file = new JPanel(new BorderLayout());
            file.add(fileField, BorderLayout.CENTER);
            file.add(browseButton, BorderLayout.EAST);
            JPanel buttons = new JPanel();
            buttons.add(okButton);
            buttons.add(cancelButton);
            // One listener serves all three buttons; actionPerformed tells them apart by event
            // source.
            for (JButton b : new JButton[] {browseButton, okButton, cancelButton})
                b.addActionListener(this);
            // Every change to the name runs updateOk again through onChange.
            nameInput.getNotifier().addListener(this);
            getContentPane().add(file, BorderLayout.NORTH);
            getContentPane().add(nameInput, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Sets the OK button's state before the dialog is shown.
            updateOk();
            pack();
            setLocationRelativeTo(getOwner());
            // Being modal, this call blocks until dispose() runs in actionPerformed or the window
            // is closed.
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The about box: the information given, under the title. */
    public AboutDialog(java.awt.Frame owner, String title, Object info, boolean modal)
    {
        super(owner, title, modal);
        try
        {
            // String.valueOf turns a null info into the text "null" instead of failing.
            getContentPane().add(new javax.swing.JLabel(String.valueOf(info)), BorderLayout.CENTER);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(owner);
            // Blocks until the box is closed when modal is true; otherwise it returns at once.
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The new project's name. */
    public String getPath()
    {
        return nameInput.getText();
    }

    protected void updateOk()
    {
        // Both checks must pass: a path that no longer exists, or a name that validateInput
        // rejects, keeps OK disabled.
        okButton.setEnabled(FileUtil.exists(fileField.getText()) && nameInput.validateInput());
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        updateOk();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Browsing keeps the dialog open, and a cancelled chooser (null) leaves the old path
            // in place.
            if (e.getSource() == browseButton)
            {
                String path = Dialogs.chooseFile();
                if (path != null)
                    fileField.setText(path);
                updateOk();
                return;
            }
            // Any other source, which here can only be the cancel button, skips this block and
            // disposes with content left null.
            if (e.getSource() == okButton)
            {
                ArrayList<String> files = new ArrayList<String>();
                // The file list always holds exactly one path, the one shown in the field.
                files.add(fileField.getText());
                content = new SeismicDataSet();
                // The project folder is dataDir(), the same base AppContext3.getProjectDir joins
                // with a project's name.
                content.attributes.put(ProjectWriter.FOLDER_KEY, AppContext2.dataDir());
                content.attributes.put(ProjectWriter.NAME_KEY, getPath());
                content.attributes.put(ProjectWriter.FILES_KEY, files);
            }
            dispose();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
