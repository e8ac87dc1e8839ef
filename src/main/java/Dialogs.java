import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File, folder and text prompts; the file choosers open in the folder last used. */
public class Dialogs
{
    protected static final String LAST_FOLDER = "lastFolder";

    public static void prepare(JFileChooser chooser)
    {
        String folder = Settings3.get(LAST_FOLDER, (String) null);
        if (folder != null && new File(folder).isDirectory())
            chooser.setCurrentDirectory(new File(folder));
    }

    public static void remember(JFileChooser chooser)
    {
        File f = chooser.getSelectedFile();
        if (f == null)
            return;
        File folder = f.isDirectory() ? f : f.getParentFile();
        if (folder != null)
            Settings3.put(LAST_FOLDER, folder.getPath());
    }

    protected static String show(JFileChooser chooser, boolean save)
    {
        prepare(chooser);
        int result = save ? chooser.showSaveDialog(AppContext2.getInstance().getFrame())
            : chooser.showOpenDialog(AppContext2.getInstance().getFrame());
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
        return f.isDirectory() ? path : f.getParent();
    }

    public static String inputText(String prompt)
    {
        return JOptionPane.showInputDialog(AppContext2.getInstance().getFrame(), prompt);
    }
}
