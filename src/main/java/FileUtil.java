/*
 * Helpers that wrap java.io.File and java.nio.file for existence checks, folder creation,
 * recursive deletion, copying and sorted listing, plus a binary float-array format in which a
 * count is followed by that many values. Each method works on its own, and none keeps state
 * between calls. The readFloats and writeFloats pair must be used together on a RandomAccessFile,
 * with both sides agreeing on where the count sits.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/** Small file and folder helpers. */
public class FileUtil
{
    public static boolean exists(String path)
    {
        // A null path gives false instead of throwing from the File constructor.
        return path != null && new File(path).exists();
    }

    public static boolean directoryExists(String path)
    {
        return path != null && new File(path).isDirectory();
    }

    /** True for a path whose folder exists, so a file can be written there. */
    public static boolean isValidPath(String path)
    {
        // A null or whitespace-only path is rejected before any File is built.
        if (path == null || path.trim().length() == 0)
            return false;
        // The path is made absolute first, so a bare name such as "out.txt" resolves against the
        // working directory, and that directory is the parent tested.
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory();
    }

    public static String combine(String dir, String name)
    {
        return new File(dir, name).getPath();
    }

    /** Creates the folder name under parent where it is missing and returns its path. */
    public static String makeDir(String parent, String name)
    {
        File dir = new File(parent, name);
        // The result of mkdirs is ignored, so the path is returned whether or not the folder could
        // be created.
        dir.mkdirs();
        return dir.getPath();
    }

    public static void createFolder(String path)
    {
        new File(path).mkdirs();
    }

    /** Deletes what the folder holds, keeping the folder; creates it where it is missing. */
    public static void clearFolder(String path)
    {
        File dir = new File(path);
        // listFiles gives null for a missing path or a plain file, so nothing is deleted then and
        // the folder is simply created below.
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                delete(f.getPath());
        dir.mkdirs();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(String path)
    {
        File f = new File(path);
        // Children are removed before the folder itself because File.delete fails on a folder that
        // is not empty; for a plain file listFiles is null and only the file is deleted.
        File[] files = f.listFiles();
        if (files != null)
            for (File child : files)
                delete(child.getPath());
        f.delete();
    }

    public static void copy(String from, String to) throws IOException
    {
        // An existing target is overwritten rather than causing an error.
        Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The names in the folder, sorted; only the folders with dirsOnly. */
    public static ArrayList<String> list(String dir, boolean dirsOnly)
    {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files != null)
            for (File f : files)
                if (!dirsOnly || f.isDirectory())
                    names.add(f.getName());
        // The sort uses String's natural order, which is case-sensitive, so "B" comes before "a".
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return new ArrayList<String>(Arrays.asList(sorted));
    }

    /** Reads a count followed by that many floats, as writeFloats wrote them. */
    public static float[] readFloats(RandomAccessFile file) throws IOException
    {
        // The count comes first and sizes the array, so the result always has exactly as many
        // values as were written.
        int count = file.readInt();
        float[] values = new float[count];
        for (int i = 0; i < count; i++)
            values[i] = file.readFloat();
        return values;
    }

    public static void writeFloats(RandomAccessFile file, float[] values, int count) throws IOException
    {
        // The count given, not values.length, is stored, and only the first count values are
        // written.
        file.writeInt(count);
        for (int i = 0; i < count; i++)
            file.writeFloat(values[i]);
    }
}
