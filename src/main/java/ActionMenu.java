/*
 * Builds a menu on a given menu bar whose single item opens a new Dialog2 when chosen, with this
 * object listening to each item it creates. Menu labels and the error message come from the static
 * strings table, which the static initializer fills once at class load, before any instance field
 * reads it. Failures while building the menu or handling events are passed to ErrorLog instead of
 * propagating.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ActionMenu implements ActionListener {
    /**
     * Instance field initializers run after static initialization, so strings[3] is already set
     * here.
     */
    protected JMenu fileMenu = new JMenu(strings[3]);
    protected JMenuItem runItem;
    protected JMenu helpMenu = new JMenu(strings[1]);
    private static final String[] strings;

    public ActionMenu(JMenuBar bar) {
        try {
            bar.add(this.fileMenu);
            // runItem is kept so actionPerformed can tell its events apart; if createItem fails it
            // stays null and the menu never reacts.
            this.runItem = this.createItem(this.fileMenu, strings[2]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Returns null instead of throwing when the item cannot be built, so callers must tolerate a
     * null field.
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

    protected void reportError() throws Exception {
        try {
            throw new Exception(strings[0]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Events from any other source are ignored.
            if (event.getSource() != this.runItem) {
                return;
            }

            new Dialog2();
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
                    key = 100;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 19;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        // XOR with the same key undoes itself, so one routine works both ways; for example index 7
        // uses key 3, since 7 % 5 is 2. Interning returns the canonical String instance.
        return new String(cs).intern();
    }

    static {
        // Runs once when the class loads; strings must be assigned here because the instance field
        // initializers above index into it.
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
    }
}
