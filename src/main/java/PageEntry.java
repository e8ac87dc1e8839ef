/*
 * Bundles a wizard page's component with its title and help text, all in final fields set once by
 * the constructor.
 */
import javax.swing.JComponent;

/** One page of a WizardDialog with its title and help text. */
public class PageEntry
{
    public final JComponent page;
    public final String title;
    public final String description;

    public PageEntry(JComponent page, String title, String description)
    {
        this.page = page;
        this.title = title;
        this.description = description;
    }
}
