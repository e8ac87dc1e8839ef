/*
 * Holds a text label, a list of GroupEntry items that starts empty, and the AppConfig it belongs
 * to.
 */
import java.util.ArrayList;

public class ItemGroup {

    public String label;

    public ArrayList<GroupEntry> items;

    final AppConfig owner;

    protected ItemGroup(AppConfig config) {
        this.owner = config;
        this.label = "";
        this.items = new ArrayList<>();
    }
}
