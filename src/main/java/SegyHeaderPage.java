/*
 * A wizard page that takes a project name and a SEG-Y file. The browse button opens a chooser
 * limited to sgy and segy files, and open reads the file's headers and shows its path and header
 * table; when the reader finds the file valid, open also registers it with the session. Every open
 * and every name edit fires the page's notifier, so the wizard asks isReady again, and isReady
 * needs both a valid file and an accepted name. refresh and apply only move the name between the
 * field and the session.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The first page of a SEG-Y import: the new project's name (a new folder under the data
 * folder) and a SEG-Y file of the survey with its textual and its binary header. The file joins
 * the session's files; its sample format and binary header become the session's. */
public class SegyHeaderPage extends BasePanel implements ConfigurablePanel, ActionListener, ChangeListener3
{
    public static final String[] SEGY_EXTENSIONS = {"sgy", "segy"};

    protected AppSession session;
    protected DumpReader reader = new DumpReader();
    protected ChangeNotifier notifier = new ChangeNotifier();
    protected ValidatedInputPanel nameInput = new ValidatedInputPanel(3);
    protected JTextField pathField = new JTextField();
    protected JButton browseButton;
    protected JTable headerTable = new JTable();

    public SegyHeaderPage(AppSession session)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.session = session;
            addComponent(nameInput, 0);
            // Name edits are forwarded through onChange to this page's notifier.
            nameInput.getNotifier().addListener(this);
            BasePanel row = addPanel(3, null, 0);
            row.addComponent(pathField, 10);
            // Read-only, so the path only changes through open.
            pathField.setEditable(false);
            browseButton = ButtonFactory.createButton(row, ActionIcon.FileNew, this);
            // The preview shares the reader, so it sees the file that open reads.
            addComponent(new EncodingPreviewPanel(reader), 10);
            addComponent(new JScrollPane(headerTable), 10);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Reads the headers of the file. */
    public void open(String path)
    {
        reader.open(path);
        pathField.setText(path);
        // The table shows the reader's header whether or not the file is valid.
        headerTable.setModel(reader.getHeader());
        if (reader.isValid())
        {
            // The contains check keeps one entry per path when a file is opened again.
            if (!session.files.contains(path))
                session.files.add(path);
            // session.path gets the format code as text; IBM_FLOAT, for example, gives "1".
            session.path = Integer.toString(reader.getHeader().format.Code);
            session.config.setHeader(reader.getHeader());
        }
        // Fires even for an invalid file, so listeners can check isReady again.
        notifier.notifyListeners(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() != browseButton)
                return;
            // Null when the chooser is cancelled, and then nothing changes.
            String path = Dialogs.chooseFile(null, new FileNameExtensionFilter(String.join(", ", SEGY_EXTENSIONS), SEGY_EXTENSIONS));
            if (path != null)
                open(path);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        notifier.notifyListeners(this, null);
    }

    @Override
    public ChangeNotifier getChangeNotifier()
    {
        return notifier;
    }

    @Override
    public boolean isReady()
    {
        return reader.isValid() && nameInput.validateInput();
    }

    @Override
    public void refresh()
    {
        // Without a session name the field keeps whatever it holds.
        if (session.name != null)
            nameInput.setText(session.name);
    }

    @Override
    public void apply()
    {
        session.name = nameInput.getText();
    }
}
