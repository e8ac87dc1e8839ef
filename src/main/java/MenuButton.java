/*
 * Turns a button into a drop-down chooser: pressing the mouse on it looks up the names registered
 * under its menu key in the application context and shows them in a popup at the press point.
 * Choosing an item sends that item's text, with this button as the source, to a listener held only
 * through a weak reference. If the lookup finds no names, an error dialog is shown and no menu
 * appears. Errors in building or handling the menu are logged and not passed to Swing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class MenuButton extends JButton implements ActionListener, MouseListener {
    /**
     * Weak, so the button does not keep its listener reachable; after the listener is collected,
     * choices are dropped silently.
     */
    protected WeakReference<ValueListener3> listenerRef;
    protected String menuKey;
    private static final String emptyMessage;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // repeating five-value XOR key; the first character is processed before the length check
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        emptyMessage = new String(chars).intern();
    }

    /**
     * The button registers itself as its own mouse listener here; menu items add it as their
     * action listener when the popup is built.
     */
    public MenuButton(String menuKey, String text, ValueListener3 listener) {
        try {
            this.menuKey = menuKey;
            this.setText(text);
            this.addMouseListener(this);
            this.listenerRef = new WeakReference<ValueListener3>(listener);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            // Only events from the popup's named items are handled, and the chosen item's text is
            // what the listener receives.
            if (ae.getSource() instanceof NamedMenuItem2) {
                NamedMenuItem2 namedItem = (NamedMenuItem2) ae.getSource();
                ValueListener3 listener = this.listenerRef.get();
                if (listener != null) {
                    listener.onValueChanged(this, namedItem.text);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    protected void showPopupMenu(MouseEvent e) {
        int n = DataTabbedPane.counter;
        try {
            JPopupMenu menu = new JPopupMenu();
            // A new popup is built on every press, so names added to the context since the last
            // press show up.
            ArrayList names = AppContext2.getInstance().findNames(this.menuKey);
            if (names.size() < 1) {
                // Type 0 is the Swing error-message type; an empty lookup ends here before any
                // menu is built.
                JOptionPane.showMessageDialog(null, emptyMessage, "", 0);
                return;
            }
            for (String name : (ArrayList<String>) names) {
                NamedMenuItem2 item = new NamedMenuItem2(this, name);
                item.addActionListener(this);
                menu.add(item);
                if (n != 0) {
                    break;
                }
            }
            // Shown relative to the pressed component at the mouse position from the event.
            menu.show(e.getComponent(), e.getX(), e.getY());
            menu.setVisible(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        try {
            this.showPopupMenu(e);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }
}
