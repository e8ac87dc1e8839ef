/*
 * Lets the user either pick an existing project folder or type a valid new name, and keeps the two
 * choices mutually exclusive: selecting in the list clears the typed name, and typing clears the
 * selection. OK is enabled only when one of the two is usable. The dialog is modal and shown from
 * its constructor, so the constructor returns only after it closes, and callers read accepted and
 * createNew right after creating it. Cancel or closing the window leaves accepted false.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Asks for the project to open: one of the project folders under AppContext2.dataDir(), or a
 * new name (createNew). Shown modal from its constructor; the chosen name goes into
 * AppContext2's values under the name key StartupLauncher reads. */
public class ProjectOpenDialog extends JDialog implements ActionListener, ListSelectionListener, ChangeListener3
{
    public boolean accepted;
    public boolean createNew;

    protected JList<String> projectList = new JList<String>();
    protected ValidatedInputPanel nameInput = new ValidatedInputPanel(3);
    protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    /** With newOnly the existing projects are not offered. */
    public ProjectOpenDialog(boolean newOnly)
    {
        super(AppContext2.getInstance().getFrame(), true);
        try
        {
            // Lists the folders under the data directory; the list is filled even with newOnly,
            // when it is simply not shown.
            projectList.setListData(FileUtil.list(AppContext2.dataDir(), true).toArray(new String[0]));
            projectList.addListSelectionListener(this);
            projectList.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // A double-click acts as OK for a listed project.
                    if (e.getClickCount() == 2 && projectList.getSelectedValue() != null)
                        okButton.doClick();
                }
            });
            nameInput.getNotifier().addListener(this);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            JPanel buttons = new JPanel();
            buttons.add(okButton);
            buttons.add(cancelButton);
            JPanel bottom = new JPanel(new BorderLayout());
            bottom.add(nameInput, BorderLayout.CENTER);
            bottom.add(buttons, BorderLayout.SOUTH);
            if (!newOnly)
                getContentPane().add(new JScrollPane(projectList), BorderLayout.CENTER);
            getContentPane().add(bottom, BorderLayout.SOUTH);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            updateOk();
            setSize(400, 500);
            setLocationRelativeTo(getOwner());
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected boolean isNewName()
    {
        // A typed name counts only when it is non-empty and passes the panel's validation.
        return nameInput.getText().length() > 0 && nameInput.validateInput();
    }

    protected void updateOk()
    {
        okButton.setEnabled(isNewName() || projectList.getSelectedValue() != null);
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // The guard stops a loop: clearing the text fires onChange, which finds the text empty and
        // leaves the selection alone.
        if (projectList.getSelectedValue() != null && nameInput.getText().length() > 0)
            nameInput.setText("");
        updateOk();
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        // Likewise, clearing the selection fires valueChanged, which sees no selected value and
        // leaves the text as it is.
        if (nameInput.getText().length() > 0)
            projectList.clearSelection();
        updateOk();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == okButton)
            {
                // A valid typed name wins over a list selection.
                createNew = isNewName();
                String name = createNew ? nameInput.getText() : projectList.getSelectedValue();
                // Nothing usable is chosen, so the dialog stays open.
                if (name == null)
                    return;
                AppContext2.getInstance().values.put(ProjectWriter.NAME_KEY, name);
                accepted = true;
            }
            // Reached for OK with a name and for Cancel; Cancel leaves accepted false.
            dispose();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
