/*
 * Collects lines into an entry between start and finish, keeps every finished entry in memory, and
 * appends it to "<name>.log" in the project folder. start discards any pending lines before adding
 * the title.
 */
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** A named log: an entry opens with a title, takes lines, and on finish is appended to the
 * file of that name in the open project's folder. */
public class Log
{
    protected String name;
    protected ArrayList<String> lines = new ArrayList<String>();
    protected ArrayList<String> entries = new ArrayList<String>();

    public Log(String name)
    {
        this.name = name;
    }

    public void start(String title)
    {
        lines.clear();
        lines.add(title);
    }

    public void write(String line)
    {
        lines.add(line);
    }

    public void finish()
    {
        try
        {
            String entry = String.join(System.lineSeparator(), lines);
            entries.add(entry);
            lines.clear();
            // getName keeps only the last part of the name, so the file always lands directly in
            // the project folder.
            File file = new File(AppContext3.getInstance().getProjectDir(), new File(name).getName() + ".log");
            file.getParentFile().mkdirs();
            // Opened in append mode, so earlier entries in the file stay.
            try (FileWriter out = new FileWriter(file, true))
            {
                out.write(entry + System.lineSeparator());
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
