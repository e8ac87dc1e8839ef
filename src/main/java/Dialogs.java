/*
 * Every file chooser here goes through show. show first calls prepare, which opens the chooser in
 * the folder kept in Settings3, and after an approved choice it calls remember to store the folder
 * of that choice. A cancelled or closed chooser returns null and stores nothing. chooseDirectory
 * turns a chosen file into the folder that holds it. inputText and layOut are unrelated to the
 * choosers: the first is a plain text prompt, and the second lays out the small value dialogs and
 * hands back their two buttons so the caller can tell them apart.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File, folder and text prompts; the file choosers open in the folder last used; the layout of
 * the small value dialogs. */
public class Dialogs
{
    /**
     * The Settings3 key shared by every chooser here, so each dialog opens where the last one left
     * off.
     */
    protected static final String LAST_FOLDER = "lastFolder";

    public static void prepare(JFileChooser chooser)
    {
        String folder = Settings3.get(LAST_FOLDER, (String) null);
        // A stored path that is no longer a folder is ignored, and the chooser keeps its own
        // starting folder.
        if (folder != null && new File(folder).isDirectory())
            chooser.setCurrentDirectory(new File(folder));
    }

    public static void remember(JFileChooser chooser)
    {
        File f = chooser.getSelectedFile();
        if (f == null)
            return;
        // A folder is kept as chosen and a file gives its parent; a bare file name has no parent,
        // and then nothing is stored.
        File folder = f.isDirectory() ? f : f.getParentFile();
        if (folder != null)
            Settings3.put(LAST_FOLDER, folder.getPath());
    }

    protected static String show(JFileChooser chooser, boolean save)
    {
        prepare(chooser);
        // Both dialogs are parented to the application frame and block until they close.
        int result = save ? chooser.showSaveDialog(AppContext2.getInstance().getFrame())
            : chooser.showOpenDialog(AppContext2.getInstance().getFrame());
        // Cancel, close or error all return null before remember, so the stored folder stays as it
        // was.
        if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
            return null;
        remember(chooser);
        return chooser.getSelectedFile().getPath();
    }

    public static String chooseFile()
    {
        return show(new JFileChooser(), false);
    }

    public static String chooseFile(String title, FileNameExtensionFilter filter)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (filter != null)
            chooser.setFileFilter(filter);
        return show(chooser, false);
    }

    public static String chooseSaveFile(String title)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        return show(chooser, true);
    }

    /** A folder, or a file with one of the extensions (the folder it lies in is returned). */
    public static String chooseDirectory(String[] extensions)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (extensions != null && extensions.length > 0)
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(",", extensions), extensions));
        String path = show(chooser, false);
        if (path == null)
            return null;
        File f = new File(path);
        // Choosing /data/a.sgy returns /data, and choosing /data returns /data.
        return f.isDirectory() ? path : f.getParent();
    }

    public static String inputText(String prompt)
    {
        // JOptionPane returns null when the prompt is cancelled.
        return JOptionPane.showInputDialog(AppContext2.getInstance().getFrame(), prompt);
    }

    /** Lays the dialog out: the content over a row of a check and a cross button, which tell the
     * listener; returns the two buttons. */
    public static JButton[] layOut(JDialog dialog, Component content, ActionListener listener)
    {
        BasePanel buttons = BasePanel.createRow(3, null);
        buttons.addGlue(10);
        // Both buttons share the one listener; the caller tells them apart by comparing the event
        // source with the returned array, index 0 being the check and index 1 the cross.
        JButton[] pair = {buttons.addButton("\u2713", listener, 0), buttons.addButton("\u2717", listener, 0)};
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Packing before centring makes the centring use the dialog's final size.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        return pair;
    }
}
