/** A tool window's content that WidgetLauncher opens by class name: its title, description,
 * category and whether it can be used now. */
public interface ConfigurableWidget
{
    /**
     * None of the four methods has a default, so every widget must supply all of them.
     */
    String getTitle();

    String getDescription();

    String getCategory();

    boolean isAvailable();
}
