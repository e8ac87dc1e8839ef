/*
 * A form row that lets the user type a path or pick one with a file chooser. After a pick, the
 * path goes into the field and the listener is told. openMode, negated, is passed to Dialogs.show
 * along with the chooser. Text typed straight into the field sends no notice; getPath reads it on
 * demand.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** A label, a path field and a browse button; tells the listener (this, path) when a path is chosen. */
public class FileChooserField extends BasePanel implements ActionListener
{
    public boolean openMode = true;
    public boolean mandatory = true;

    protected boolean folders;
    protected JTextField pathField = new JTextField();
    protected JButton browseButton = new JButton("...");
    protected ChangeListener3 listener;

    /** folders: folders may be chosen as well as files. */
    public FileChooserField(boolean folders, boolean mandatory, int gap, String label, ChangeListener3 listener)
    {
        super(Orientation.Horizontal, gap, null);
        this.folders = folders;
        this.mandatory = mandatory;
        this.listener = listener;
        addComponent(new JLabel(label), 0);
        addComponent(pathField, 10);
        addComponent(browseButton, 0);
        browseButton.addActionListener(this);
    }

    public FileChooserField(boolean folders, int gap, String label, ChangeListener3 listener)
    {
        // Same as the main constructor with mandatory set to true.
        this(folders, true, gap, label, listener);
    }

    public String getPath()
    {
        return pathField.getText();
    }

    public void setPath(String path)
    {
        pathField.setText(path);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            JFileChooser chooser = new JFileChooser();
            // Without folders, only files can be picked; with it, both files and folders.
            chooser.setFileSelectionMode(folders ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
            String path = Dialogs.show(chooser, !openMode);
            // A null path ends here, leaving both the field and the listener untouched.
            if (path == null)
                return;
            setPath(path);
            if (listener != null)
                listener.onChange(this, path);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
