/*
 * Builds an options menu on the given menu bar. Which items it holds depends on the AppContext2
 * mode, and the sort item matching the current sortMode gets an alternate label and is selected.
 * Every item reports back to actionPerformed. There, the remember checkbox flips a stored boolean,
 * the mode and sort items write integers to user preferences, and the action items call the
 * WidgetLauncher. All labels and preference keys come from the static strings table, which the
 * static initializer fills before any instance exists.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class OptionsMenu implements ActionListener
{
	protected JMenu menu;
	protected JMenuItem firstModeItem;
	protected JMenuItem secondModeItem;
	protected JMenuItem firstActionItem;
	protected JMenuItem secondActionItem;
	protected JMenuItem thirdActionItem;
	protected JMenuItem zeroItem;
	protected JMenuItem minusOneItem;
	protected JMenuItem minusTwoItem;
	protected JCheckBoxMenuItem rememberItem;

	public OptionsMenu(JMenuBar bar)
	{
		menu = new JMenu(strings[14]);
		rememberItem = new JCheckBoxMenuItem(strings[15]);

		try {
		// The mode is read once and reused by every block below, so one menu never mixes item sets
		// from two modes.
		int mode = AppContext2.getInstance().mode();
		try {
		bar.add(menu);
		// Only MODE_ONE gets the tile and cascade items; in other modes these fields stay null and
		// never match an event source.
		if (mode == AppContext2.MODE_ONE) {
		firstActionItem = createItem(menu, strings[11]);
		secondActionItem = createItem(menu, strings[12]);
		menu.addSeparator();
		}
		} catch (Exception ex) {
		throw ex;
		}

		try {
		thirdActionItem = createItem(menu, strings[8]);
		menu.addSeparator();
		if (mode == AppContext2.MODE_ONE) {
		// In MODE_ONE this item is labelled from strings[16], and clicking it stores MODE_THREE.
		secondModeItem = createItem(menu, strings[16]);
		}
		} catch (Exception ex) {
		throw ex;
		}

		try {
		// MODE_TWO offers both mode items: firstModeItem stores MODE_ONE and secondModeItem stores
		// MODE_THREE.
		if (mode == AppContext2.MODE_TWO) {		
		firstModeItem = createItem(menu, strings[10]);
		secondModeItem = createItem(menu, strings[5]);
		}				
		} catch (Exception ex) {
		throw ex;
		}

		try {
		if (mode == AppContext2.MODE_THREE) {
		firstModeItem = createItem(menu, strings[10]);	
		}	
		} catch (Exception ex) {
		throw ex;
		}

		try {
		Preferences root = Preferences.userRoot();
		// A missing key reads as true, so the checkbox starts checked until the user turns it off.
		boolean remember = root.getBoolean(strings[2], true);		
		menu.addSeparator();
		rememberItem.addActionListener(this);
		menu.add(rememberItem);
		rememberItem.setState(remember);
		} catch (Exception ex) {
		ex.printStackTrace();
		}
		
		try {
		menu.addSeparator();
		zeroItem = createItem(menu, strings[9]);
		minusOneItem = createItem(menu, strings[6]);
		minusTwoItem = createItem(menu, strings[4]);
		// The three sort items stand for sortMode 0, -1 and -2; only the one equal to the current
		// value is relabelled here and below.
		if (AppContext2.getInstance().sortMode == 0) zeroItem.setText(strings[17]);
		} catch (Exception ex) {
		throw ex;
		}

		try {
		if (AppContext2.getInstance().sortMode == -1) minusOneItem.setText(strings[13]);
		} catch (Exception ex) {
		throw ex;
		}
		
		try {
		if (AppContext2.getInstance().sortMode == -2) minusTwoItem.setText(strings[7]);
		} catch (Exception ex) {
		throw ex;
		}

		try {
		zeroItem.setSelected(AppContext2.getInstance().sortMode == 0);
		} catch (Exception ex) {
		throw ex;
		}
		
		try {
		minusOneItem.setSelected(AppContext2.getInstance().sortMode == -1);
		} catch (Exception ex) {
		throw ex;
		}
		
		try {
		minusTwoItem.setSelected(AppContext2.getInstance().sortMode == -2);
		} catch (Exception ex) {
		throw ex;
		}
		} catch (Exception ex) {
		// Every inner block rethrows to here, so the first failure ends construction and any items
		// not yet built stay null.
		ErrorLog.log(ex);
		}
	}

	/**
	 * Adds a labelled item that reports to this listener; on failure it logs and returns null.
	 */
	protected JMenuItem createItem(JMenu menu, String name)
	{
		try {
		JMenuItem item = new JMenuItem(name);		
		menu.add(item);
		item.addActionListener(this);		
		return item;
		} catch (Exception ex) {
		ErrorLog.log(ex);
		return null;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
		if (e.getSource() == rememberItem) {
		Preferences root = Preferences.userRoot();
		// The new state comes from the stored value, not from the checkbox, and the check mark is
		// then set to match what was written.
		boolean remember = root.getBoolean(strings[2], true);
		root.putBoolean(strings[2], !remember);
		root.sync();
		rememberItem.setState(!remember);
		return;
		}

		WidgetLauncher launcher = AppContext2.getInstance().getLauncher();

		// Mode items write integers under strings[1] and sort items write 0, -1 or -2 under
		// strings[0]. Nothing here changes the running mode or sortMode; only the stored value
		// changes.
		Preferences root = Preferences.userRoot();
		if (e.getSource() == firstModeItem) {
		root.putInt(strings[1], AppContext2.MODE_ONE);
		}
		
		if (e.getSource() == secondModeItem) {
		root.putInt(strings[1], AppContext2.MODE_THREE);
		}					

		if (e.getSource() == zeroItem) {
		root.putInt(strings[0], 0);
		}

		if (e.getSource() == minusOneItem) {
		root.putInt(strings[0], -1);
		}

		if (e.getSource() == minusTwoItem) {
		root.putInt(strings[0], -2);
		}
		
		// Preferences are persisted before any launcher action runs, so a failing action cannot
		// lose the choice.
		root.sync();
		root.flush();
		
		if (e.getSource() == firstActionItem) {		
		launcher.tileWindows();
		} else if (e.getSource() == secondActionItem) {		
		launcher.cascadeWindows();
		} else if (e.getSource() == thirdActionItem) {		
		// Opens a SystemWidget by class name, passing strings[3] for both text arguments and
		// false.
		launcher.openWidget(SystemWidget.class.getName(), strings[3], strings[3], false);
		}
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
	}    

	private static final String[] strings;
	static {
	// There are 18 entries, and the class uses indexes 0 through 17.
	String[] s = new String[18];
	for (int i = 0; i < s.length; i++) {
	s[i] = decode("");
	}
	strings = s;
	}

	// reverses the XOR mask applied to the string literals
	private static String decode(String text)
	{
		// The mask cycles every five characters; for example, index 7 uses 7 % 5 = 2, giving mask
		// 40.
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
			case 0: mask = 62; break;
			case 1: mask = 95; break;
			case 2: mask = 40; break;
			case 3: mask = 52; break;
			default: mask = 7; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		// XOR with the same mask is its own inverse, so applying this twice gives back the input.
		return new String(chars).intern();
	}
}
