/*
 * Holds a growing list of content objects and one Settings value for a ProjectWriter.
 */
import java.util.ArrayList;
import java.util.List;

/** What a ProjectWriter is to write: the data sets to make a project of each, in the order they
 * were set, or the settings of a merge. */
public class Message
{
    protected List<Object> content = new ArrayList<Object>();
    protected Settings settings;

    public void setContent(Object content)
    {
        // Appends rather than replaces, so each call adds one more data set.
        this.content.add(content);
    }

    public List<Object> getContent()
    {
        // Returns the live list, not a copy.
        return content;
    }

    public void setSettings(Settings settings)
    {
        this.settings = settings;
    }

    public Settings getSettings()
    {
        return settings;
    }
}
