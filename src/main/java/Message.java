/** What a ProjectWriter is to write: a data set to make a project of, or the settings of a merge. */
public class Message
{
    protected Object content;
    protected Settings settings;

    public void setContent(Object content)
    {
        this.content = content;
    }

    public Object getContent()
    {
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
