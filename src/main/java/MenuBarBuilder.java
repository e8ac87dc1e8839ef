/*
 * Builds the application's main Swing menu, attaches it to the given menu bar and turns clicks on
 * its items into dialogs, widgets or a global flag toggle. Label text comes from a static array
 * filled once at class load, and both the constructor and actionPerformed pick entries from it by
 * fixed index. Every item is created through addMenuItem or addCheckBoxItem, which register this
 * same object as the listener. actionPerformed then finds the clicked item by comparing the event
 * source against the stored fields.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * MenuBarBuilder is responsible for creating application main menu with submenus
 */
public class MenuBarBuilder implements ActionListener {
    /**
     * main menu
     */
    protected JMenu mainMenu;

    /**
     * item opening ActionDialogB
     */
    protected JMenuItem actionDialogBItem;

    /**
     * item opening InputDialog
     */
    protected JMenuItem inputDialogItem;

    /**
     * menu item for the picks project
     */
    protected JMenuItem picksItem;

    /**
     * menu item for the traces project
     */
    protected JMenuItem tracesItem;

    /**
     * secondary menu
     */
    protected JMenu secondaryMenu;

    /**
     * item in the secondary menu - opens a Controller view
     */
    protected JMenuItem viewItem;

    /**
     * item - call Pick Histogram Widget
     */
    protected JMenuItem pickHistogramItem;

    /**
     * Solution Stacks Item
     */
    protected JMenuItem solutionStacksItem;
    /**
     * Delay Time Model Item
     */
    protected JMenuItem delayTimeModelItem;
    /**
     * Delay Time Model Profile Item
     */
    protected JMenuItem delayTimeModelProfileItem;
    /**
     * Weather Velocity Item
     */
    protected JMenuItem weatherVelocityItem;
    /**
     * Calibration Item
     */
    protected JMenuItem calibrationItem;
    /**
     * item opening ActionDialogD
     */
    protected JMenuItem actionDialogDItem;
    /**
     * item opening ActionDialogC
     */
    protected JMenuItem actionDialogCItem;
    /**
     * checkbox menu item
     */
    protected JCheckBoxMenuItem stateCheckItem;
    /**
     * submenu
     */
    protected SubMenu subMenu;
    /**
     * Runs once at class load, before any constructor, so labels is filled before the constructor
     * reads it. Each string is transformed character by character with an XOR key that repeats
     * every five positions, then interned.
     */
    static
    {
        String encoded[] = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Holds one result per input string at the same index, so the positions referenced
        // elsewhere (0 through 26) line up with the order of the encoded entries.
        String decoded[] = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char chars[] = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[j] ^= key;
            }
            decoded[i] = new String(chars).intern();
        }
        labels = decoded;
    }

    /**
     * The order of the add calls sets the on-screen order, and the separators split the items into
     * groups. If any step throws, the error is only logged and every item field after that point
     * stays null, so those items are never matched in actionPerformed.
     */
    public MenuBarBuilder(JMenuBar jMenuBar)
    {
        mainMenu = new JMenu(labels[12]);
        secondaryMenu = new JMenu(labels[2]);
        try {
            jMenuBar.add(mainMenu);
            // The array index chosen for each label does not follow menu order, so reordering
            // items means keeping each index with its item.
            picksItem = addMenuItem(mainMenu, labels[15]);
            tracesItem = addMenuItem(mainMenu, labels[5]);
            mainMenu.addSeparator();
            actionDialogBItem = addMenuItem(mainMenu, labels[4]);
            inputDialogItem = addMenuItem(mainMenu, labels[9]);
            mainMenu.addSeparator();
            mainMenu.add(secondaryMenu);
            viewItem = addMenuItem(secondaryMenu, labels[6]);
            mainMenu.addSeparator();
            solutionStacksItem = addMenuItem(mainMenu, labels[13]);
            pickHistogramItem = addMenuItem(mainMenu, labels[14]);
            mainMenu.addSeparator();
            // The checkbox starts with label 0, the same text actionPerformed restores whenever
            // the flag ends up off.
            stateCheckItem = addCheckBoxItem(mainMenu, labels[0]);
            subMenu = new SubMenu(mainMenu);
            mainMenu.addSeparator();
            delayTimeModelItem = addMenuItem(mainMenu, labels[11]);
            calibrationItem = addMenuItem(mainMenu,labels[3]);
            delayTimeModelProfileItem =  addMenuItem(mainMenu, labels[10]);
            weatherVelocityItem = addMenuItem(mainMenu, labels[1]);
            mainMenu.addSeparator();
            actionDialogDItem =  addMenuItem(mainMenu, labels[7]);
            actionDialogCItem =  addMenuItem(mainMenu, labels[8]);
        } catch (Exception e1) {
            ErrorLog.log(e1);
        }

    }

    /**
     * Returns null after logging if creating or adding the item fails, and the constructor stores
     * that null as is.
     */
    protected JCheckBoxMenuItem addCheckBoxItem(
            JMenu jMenu,
            String s)
    {
        try {
            JCheckBoxMenuItem jcheckboxmenuitem = new JCheckBoxMenuItem(s);
            jMenu.add(jcheckboxmenuitem);
            jcheckboxmenuitem.addActionListener(this);
            return jcheckboxmenuitem;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }

    /**
     * Same contract as addCheckBoxItem but for a plain item: it registers this builder as listener
     * and returns null on failure.
     */
    protected JMenuItem addMenuItem(
            JMenu jMenu,
            String s)
    {
        try {
            JMenuItem jmenuitem = new JMenuItem(s);
            jMenu.add(jmenuitem);
            jmenuitem.addActionListener(this);
            return jmenuitem;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(
            ActionEvent actionEvent)
    {
        // The launcher is fetched before the source is checked, so it is looked up on every event,
        // including ones that never open a widget. Each branch returns after handling its item, so
        // at most one branch runs per event.
        try {
            WidgetLauncher launch = AppContext2.getInstance().getLauncher();
            if (actionEvent.getSource() == calibrationItem) {
                // Widget items pass the widget class name, two label strings and true to
                // openWidget. Calibration passes label 24 for both strings.
                launch.openWidget(CalibrationPanel.class.getName(), labels[24], labels[24], true);
                return;
            }

            if(actionEvent.getSource() == inputDialogItem){
                new InputDialog().refreshAndShow();
                return;
            }

            if(actionEvent.getSource() == actionDialogBItem){
                new ExportDialog().showDialog();
                return;
            }



            // Flips the shared flag and syncs the checkbox tick to it. The text then depends on
            // two flags. Off gives label 0. On with controlFlag false gives label 26. On with
            // controlFlag true first sets label 26, then falls through and overwrites it with
            // label 0.
            if (actionEvent.getSource() == stateCheckItem) {
                AppContext2.stateEnabled = (
                        !AppContext2.stateEnabled)
                ;
                stateCheckItem.setState(AppContext2.stateEnabled);
                if (AppContext2.stateEnabled) {
                    stateCheckItem.setText(labels[26]);
                    if (!AppConfig.controlFlag)
                        return;
                }
                stateCheckItem.setText(labels[0]);
                return;
            }
            if (actionEvent.getSource() == pickHistogramItem) {
                launch.openWidget(PickHistogramWidget.class.getName(), labels[18], labels[21], true);
                return;
            }
            if (actionEvent.getSource() == viewItem) {
                Controller.getInstance().open(2, 1);
                return;
            }
            if (actionEvent.getSource() == actionDialogCItem) {
                new CalculationDialog();
                return;
            }
            if (actionEvent.getSource() == actionDialogDItem) {
                new NormalizeDialog();
                return;
            }
            if (actionEvent.getSource() == solutionStacksItem) {
                launch.openWidget(SolutionStacksWidget_DelayTime.class.getName(), labels[20], labels[16], true);
                return;
            }

            // Traces and picks use the same dialog class and differ only in the ViewKind passed to
            // it.
            if(actionEvent.getSource() == this.tracesItem){
                new ProjectDialog(ViewKind.Traces);
                return;
            }
            if(actionEvent.getSource() == this.picksItem){
                new ProjectDialog(ViewKind.Picks);
                return;
            }

            if (actionEvent.getSource() == delayTimeModelProfileItem) {
                launch.openWidget(DelayTimeModelProfileWidget.class.getName(), labels[17], labels[25], true);
                return;
            }
            if (actionEvent.getSource() == delayTimeModelItem) {
                launch.openWidget(DelayTimeModelWidget.class.getName(), labels[23], labels[22], true);
                return;
            }
            if (actionEvent.getSource() == weatherVelocityItem) {
                launch.openWidget(WeatherVelocity_DefineUsingSliceWidget.class.getName(), labels[19], labels[1], true);
                return;
            }

            // Events from any other source are ignored without logging.
            return;
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Assigned only by the static initializer; it holds 27 entries, and every index from 0 to 26
     * is used somewhere in this class.
     */
    private static final String[] labels;
}
