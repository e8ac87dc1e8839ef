/*
 * Shows a popup menu when this button is pressed, built from a flat list of item names followed by
 * one submenu per group. Items are registered through addItem and addGroupedItem; mousePressed
 * rebuilds the whole popup from those collections on every press. Selecting any entry passes its
 * text, with this button as source, to a listener held only weakly, so nothing is reported once
 * that listener is no longer reachable elsewhere.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuButton2 extends JButton
    implements ActionListener, MouseListener {

    protected ArrayList<String> itemNames = new ArrayList<>();
    protected HashMap<String, ArrayList<String>> groupedItems = new HashMap<>();

    /**
     * Weak reference: if the caller keeps no other reference to the listener it may be collected,
     * after which selections are silently dropped.
     */
    protected WeakReference<MenuListener2> listenerRef;

    //--------------------------------------------------------------------------

    public MenuButton2(String iconPath, String toolTip, MenuListener2 listener) {

        try {
            if (iconPath != null) {
                ImageIcon icon = ButtonFactory.createIcon(iconPath);

                if (icon != null) {
                    setIcon(icon);
                    if (toolTip != null) setToolTipText(toolTip);
                } else {
                    // With an icon path that yields no icon, the tooltip text becomes the button
                    // label instead.
                    setText(toolTip);
                }

            } else {
                setText(toolTip);
            }

            // The button listens to its own mouse events; only mousePressed does anything.
            this.addMouseListener(this);

            listenerRef = new WeakReference<>(listener);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    public void addGroupedItem(String group, String item) {

        try {
            if (item  == null) return;
            if (group == null) return;

            if (item.length()  < 1) return;
            if (group.length() < 1) return;

            // A group's list is created on first use; repeated items are kept, so the same entry
            // can appear twice in a submenu.
            if (!groupedItems.containsKey(group)) {
                groupedItems.put(group, new ArrayList<String>());
            }

            groupedItems.get(group).add(item);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    public void addItem(String item) {

        try {
            if (item == null) return;
            if (item.length() < 1) return;

            itemNames.add(item);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            // Only menu items are handled; the listener receives the item's displayed text, so
            // equal texts in different groups cannot be told apart.
            if (e.getSource() instanceof JMenuItem) {

                JMenuItem node = (JMenuItem) e.getSource();
                MenuListener2 listener = listenerRef.get();

                if (listener != null) listener.onItemSelected(this, node.getText());
            }

        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void mouseClicked(MouseEvent e) {}

    //--------------------------------------------------------------------------

    @Override
    public void mouseEntered(MouseEvent e) {}

    //--------------------------------------------------------------------------

    @Override
    public void mouseExited(MouseEvent e) {}

    //--------------------------------------------------------------------------

    protected void showPopup(MouseEvent Trigger) {

        try {
            // The nested if returns only when both the flat list and the groups are empty.
            if (itemNames  .size() < 1)
            if (groupedItems.size() < 1) return;

            JPopupMenu menu = new JPopupMenu();

            for (String name : itemNames) {
                JMenuItem item = new JMenuItem(name);
                item.addActionListener(this);
                menu.add(item);
            }

            // Group submenus follow the HashMap's key order, not the order groups were added.
            for (String group : groupedItems.keySet()) {

                JMenu node = new JMenu(group);
                menu.add(node);

                for (String item : groupedItems.get(group)) {
                    JMenuItem child = new JMenuItem(item);
                    child.addActionListener(this);
                    node.add(child);
                }
            }

            menu.show(Trigger.getComponent(), Trigger.getX(), Trigger.getY());
            menu.setVisible(true);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void mousePressed(MouseEvent e) {

        try {
            // Opening on press rather than click shows the menu as soon as the mouse button goes
            // down.
            showPopup(e);

        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void mouseReleased(MouseEvent e) {}
}
