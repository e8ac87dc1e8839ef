/*
 * Lists the survey's files straight from session.files. The add button opens a multi-select
 * chooser limited to the SEG-Y extensions, and the remove button drops the selected paths. Each
 * change edits the session list, refreshes the list view and notifies the panel's listeners.
 * isReady is true once at least one file is listed. apply has nothing to do, because edits already
 * live in the session.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The import page that lists the SEG-Y files of the survey: files are added and removed. */
public class ItemListPanel2 extends BasePanel implements ConfigurablePanel, ActionListener
{
    protected AppSession session;
    protected ChangeNotifier notifier = new ChangeNotifier();
    protected JList<String> fileList = new JList<String>();
    protected JButton addButton;
    protected JButton removeButton;

    public ItemListPanel2(AppSession session)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.session = session;
            BasePanel row = addPanel(3, null, 0);
            addButton = ButtonFactory.createButton(row, ActionIcon.FileNew, this);
            removeButton = ButtonFactory.createButton(row, ActionIcon.ClearDead, this);
            row.addGlue(10);
            addComponent(new JScrollPane(fileList), 10);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void addFile(String path)
    {
        // A duplicate path is not added again, but the list still refreshes and listeners are
        // still notified.
        if (!session.files.contains(path))
            session.files.add(path);
        refresh();
        notifier.notifyListeners(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == addButton)
            {
                JFileChooser chooser = new JFileChooser();
                chooser.setMultiSelectionEnabled(true);
                // The filter's description is the extensions joined by commas, and several files
                // may be picked at once.
                chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", SegyHeaderPage.SEGY_EXTENSIONS), SegyHeaderPage.SEGY_EXTENSIONS));
                // A null result is taken as cancelled, and nothing is added.
                if (Dialogs.show(chooser, false) == null)
                    return;
                for (File f : chooser.getSelectedFiles())
                    addFile(f.getPath());
            }
            else if (e.getSource() == removeButton)
            {
                // Removes by string equality with the selected entries, which are the stored paths
                // themselves.
                session.files.removeAll(fileList.getSelectedValuesList());
                refresh();
                notifier.notifyListeners(this, null);
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public ChangeNotifier getChangeNotifier()
    {
        return notifier;
    }

    @Override
    public boolean isReady()
    {
        return !session.files.isEmpty();
    }

    @Override
    public void refresh()
    {
        // Shows an array copy of the list, so changes made to session.files elsewhere appear only
        // after refresh.
        fileList.setListData(session.files.toArray(new String[0]));
    }

    @Override
    public void apply()
    {
    }
}
