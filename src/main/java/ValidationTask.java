/*
 * Checks three paths when execute runs: source and target must exist, as files or directories, and
 * file must be a regular file. succeeded stays false until execute has been called and then
 * reports the last run.
 */
import java.io.File;

/** Checks a running import: it has done its work once its source and its target both exist
 * and its record is still in the store. */
public class ValidationTask
{
    protected String source;
    protected String target;
    protected String file;
    protected boolean success;

    public ValidationTask(String source, String target, String file)
    {
        this.source = source;
        this.target = target;
        this.file = file;
    }

    public void execute()
    {
        success = new File(source).exists() && new File(target).exists() && new File(file).isFile();
    }

    public boolean succeeded()
    {
        return success;
    }
}
