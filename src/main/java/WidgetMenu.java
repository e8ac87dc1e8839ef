/*
 * Adds a menu with three items to a menu bar and, when one is chosen, asks the shared
 * WidgetLauncher to open the matching widget class. The instance listens to each item it creates
 * and tells them apart by comparing the event source with the stored item fields. The menu label,
 * the item labels and the text arguments passed to openWidget all come from the static strings
 * table filled at class load. Failures are logged rather than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class WidgetMenu implements ActionListener {
    protected JMenu menu;
    protected JMenuItem extraItem;
    protected JMenuItem eikonalItem;
    protected JMenuItem unusedItem;
    protected JMenuItem interactiveItem;
    protected JMenuItem stacksItem;
    private static final String[] strings;

    public WidgetMenu(JMenuBar bar) {
        // strings[4] to strings[7] serve as labels, while strings[0] to strings[3] are only passed
        // to openWidget.
        this.menu = new JMenu(strings[6]);

        try {
            bar.add(this.menu);
            this.eikonalItem = this.createItem(this.menu, strings[5]);
            this.stacksItem = this.createItem(this.menu, strings[7]);
            // The resulting order is eikonal, stacks, a separator, then interactive.
            this.menu.addSeparator();
            this.interactiveItem = this.createItem(this.menu, strings[4]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Returns null instead of throwing when the item cannot be built; a null field never matches
     * an event source.
     */
    protected JMenuItem createItem(JMenu parent, String text) {
        try {
            JMenuItem item = new JMenuItem(text);
            parent.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The launcher is fetched from the AppContext2 singleton on each event rather than
            // cached.
            WidgetLauncher launcher = AppContext2.getInstance().getLauncher();
            int index;
            if (event.getSource() == this.interactiveItem) {
                index = 0;
                // index picks the strings entry used for both text arguments; for example, the
                // interactive item passes strings[0] twice.
                launcher.openWidget(TomoInteractiveModelWidget_DT.class.getName(), strings[index], strings[index], true);
            } else if (event.getSource() == this.eikonalItem) {
                index = 1;
                launcher.openWidget(TomoEikonal3DWidget.class.getName(), strings[index], strings[index], true);
            } else {
                // Sources other than the three created items reach this return and open nothing.
                if (event.getSource() != this.stacksItem) {
                    return;
                }

                index = 2;
                // The stacks item is the one case where the two text arguments differ: strings[2]
                // and strings[3].
                launcher.openWidget(SolutionStacksWidget_Tomo3D.class.getName(), strings[index], strings[3], true);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    // Strings are stored XOR-masked with a five-step key cycle.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 127;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        // Interning returns the canonical instance of each unmasked label.
        return new String(cs).intern();
    }

    static {
        // Eight entries are filled once at class load, before the constructor reads strings[4] to
        // strings[7].
        String[] decoded = new String[8];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        strings = decoded;
    }
}
