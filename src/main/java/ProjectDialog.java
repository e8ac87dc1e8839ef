/*
 * Modal dialog that loads the data file named after the current solver project, shows it in a
 * DataPanel and lets the user append, load, save-as or commit it. It listens to its DataFile, and
 * each change re-runs validateInput, which colors a status label and enables Save only when every
 * check passes. Save pushes the settings into the solver, asks how to rebuild, and posts
 * ColumnsModified. It then closes, autosaves the workspace, detaches the panel and runs the
 * cleaner. Because the dialog is application-modal, the constructor blocks in setVisible until the
 * dialog is disposed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ProjectDialog
extends JDialog
implements ActionListener, ChangeListener3 {

    // references to the main objects
    protected AppContext3 app;
    /**
     * Solver of the current project; it supplies the file name and receives the edited settings on
     * Save.
     */
    protected ModelSolver project;
    /**
     * Working copy of the data; this dialog registers itself as a listener on it.
     */
    protected DataFile dataModel;
    protected DataPanel panel;

    protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER) ;
    /**
     * Field initializers run after the static block, so labelStrings is already filled when these
     * buttons get their captions.
     */
    protected JButton saveButton = new JButton(labelStrings[11]);
    protected JButton cancelButton = new JButton(labelStrings[10]);
    protected JButton saveAsButton = new JButton(labelStrings[4]);
    protected JButton newButton = new JButton(labelStrings[6]);
    protected JButton openButton = new JButton(labelStrings[7]);
    /**
     * Set true only at the end of a completed Save; every button press first resets it to false.
     */
    public boolean confirmed = false;
    private static final String[] labelStrings;

    static {
        // the label texts are stored XOR-encoded and decoded once here
        String[] texts = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Each char is XORed with a key that cycles through five values by position, and the
        // interned result replaces the entry in place.
        for (int n = 0; n < texts.length; n++) {
            char[] chars = texts[n].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            texts[n] = new String(chars).intern();
        }
        labelStrings = texts;
    }

    public ProjectDialog(final ViewKind targetMode) {
        super();
        try {
        app = AppContext3.getInstance();
        project = app.getSolver();

        String fileName = project.getName();

        dataModel = new DataFile();
        // Loads the project's file before the panel is built, so the panel shows that content.
        dataModel.load(fileName);
        // From here on, every model change reaches onChange and revalidates.
        dataModel.addListener(this);

        Container pane = getContentPane();

        pane.setLayout(new BorderLayout());

        panel = new DataPanel(dataModel, targetMode);
        BasePanel pp;

        LayoutUtil.applyStyle(statusLabel, 2);

        pp = new BasePanel(Orientation.Horizontal, 3, null);
        pp.addComponent(saveButton, 0);
        pp.addComponent(cancelButton, 0);
        pp.addComponent(statusLabel, 10);
        pp.addComponent(saveAsButton, 0);
        pp.addComponent(newButton, 0);
        pp.addComponent(openButton, 0);

        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
        saveAsButton.addActionListener(this);
        newButton.addActionListener(this);
        openButton.addActionListener(this);

        pane.add(panel, labelStrings[5]);
        pane.add(pp, labelStrings[9]);

        // Runs once before the dialog is shown, so Save starts in the right enabled state and the
        // status label has text.
        validateInput();

        // modality
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // defaults
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(1150, 850);
        setTitle(labelStrings[8]);
        setLocationRelativeTo(null);
        // Modal: this call blocks until the dialog is disposed, so requestFocus runs only after it
        // closes.
        setVisible(true);
        requestFocus();
        } catch(Exception error) {
        // A failure anywhere above is logged, and the dialog may be left partly built.
        ErrorLog.log(error);
        }
    }

    protected boolean validateInput() {
        boolean compatMode = AppConfig.compatMode;
        try {
            // Save is disabled first, so every early return leaves it off; only the success path
            // turns it back on.
            saveButton.setEnabled(false);

            //we need to have something in the column set
            int len = dataModel.getColumnCount();
            // A table with zero columns is rejected before any per-column check.
            if (len < 1) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(labelStrings[1]);
                return false;
            }

            // check the columns one by one
            for (int i=1; i<len; i++) {
                if (!dataModel.isColumnValid(i)) {
                    statusLabel.setForeground(Color.RED);
                    // The message joins a label, the column count, another label and the index of
                    // the failing column.
                    statusLabel.setText(labelStrings[0]+Integer.toString(len)+labelStrings[2]+Integer.toString(i));
                    return false;
                }
                // In compat mode the loop stops after the first column it checks.
                if (compatMode) break;
            }

            // validate the whole table
            if (!dataModel.validateAll()) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(dataModel.errorMessage);
                return false;
            }

            statusLabel.setForeground(Color.BLUE);
            statusLabel.setText(labelStrings[3]);

            //all cool, enable the save button
            saveButton.setEnabled(true);
            return true;
        } catch(Exception error) {
            ErrorLog.log(error);
        }
        // Reached only after a logged exception; Save stays disabled.
        return false;
    }

    public void onChange(final Object what, final Object data) {
        try {
            // Events from any source other than this dialog's model are ignored.
            if (what != dataModel) {
                return;
            }
            validateInput();
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        try {
            confirmed = false;
            if (ae.getSource() == openButton) {
                String path = Dialogs.chooseFile();
                if (path == null) {
                    return;
                }
                // Open appends the chosen file to the current model instead of replacing it;
                // unlike New, no explicit validateInput call follows.
                dataModel.append(path);
                panel.refresh();
                return;
            }

            if (ae.getSource() == newButton) {
                String path = Dialogs.chooseFile();
                if (path == null) {
                    return;
                }
                // New replaces the model content with the chosen file and revalidates at once.
                dataModel.load(path);
                panel.refresh();
                validateInput();
                return;
            }

            if (ae.getSource() == saveAsButton) {
                String path = Dialogs.chooseSaveFile((String)null);
                if (path != null) {
                    // The chosen path is passed through adjustPath with a fixed label string
                    // before the file is written.
                    String name = NameValidator.adjustPath(path, labelStrings[14]);
                    dataModel.saveAs(name);
                }
                return;
            }

            if (ae.getSource() == saveButton) {

                // Commits any cell still being edited, so its value is in the model before the
                // model is handed to the solver.
                panel.stopEditing();

                project.setSettings(dataModel);
                int choice = JOptionPane.showConfirmDialog(null, labelStrings[13], "", JOptionPane.YES_NO_OPTION);
                try {
                    // Yes runs relaxAndWriteBackAll and leaves the block unless compat mode is on.
                    // No, or Yes in compat mode, runs fillFromEnd and then relaxAndWriteBackRange.
                    rebuild: {
                        if (choice==JOptionPane.YES_OPTION) {
                            project.relaxAndWriteBackAll();
                            if (!AppConfig.compatMode) break rebuild;
                        }
                        project.fillFromEnd();
                        project.relaxAndWriteBackRange();
                    }
                } catch(Exception error) {
                    throw error;
                }
                project.resetReportRows();
                // A second yes/no question; Yes constructs a FollowUpAction, and the instance is
                // not kept.
                choice = JOptionPane.showConfirmDialog(null, labelStrings[12], "", JOptionPane.YES_NO_OPTION);
                if (choice==JOptionPane.YES_OPTION) {
                    new FollowUpAction();
                }
                //Notify the system that the columns have changed.
                EventBus.post(AppEvent.ColumnsModified, null, null);
                // Set before dispose, so code that reads the flag after the modal call returns
                // sees true.
                confirmed = true;
                this.dispose();
                AppContext3.getInstance().getWorkspace().autoSave();
                panel.detach();
                //run the cleaner
                Cleaner.getInstance().run();
            }

            // Cancel closes without handing the settings to the solver, but still autosaves and
            // detaches the panel.
            if (ae.getSource() == cancelButton) {
                this.dispose();
                AppContext3.getInstance().getWorkspace().autoSave();
                panel.detach();
                return;
            }

        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }
}
