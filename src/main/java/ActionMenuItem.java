/*
 * Menu item that shows a plugin's title and keeps the plugin, counting creations when
 * Config2.enabled is set.
 */
import javax.swing.JMenuItem;

public class ActionMenuItem extends JMenuItem {
public PluginBase item;

public ActionMenuItem(PluginBase item) {
    super();
    boolean flag = Config2.enabled;
    this.setText(item.getTitle());
    this.item = item;
    if (flag) {
        AppContext3.counter++;
    }
}
}
