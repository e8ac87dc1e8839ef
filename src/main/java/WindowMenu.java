import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu implements ActionListener, MenuListener {
	
	/* -----------------------------------------------------------------------
	-- Constructors & Initialization
	-- ----------------------------------------------------------------------- */
	
	public WindowMenu(DesktopManager desktop)
	{
		// Create the empty menu
		try {
			
			// Keep track of the specified desktop
			this.desktop = desktop;
			
			// Initialize the menu
			this.setText(strings[1]);
			
			// Add event handlers for both items
			newWindowItem.addActionListener(this);
			closeAllItem.addActionListener(this);
			this.addMenuListener(this);
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/* -----------------------------------------------------------------------
	-- Public methods
	-- ----------------------------------------------------------------------- */
	
	@Override
	public void menuCanceled(MenuEvent event)
	{
		// Called when the menu is canceled
	}
	
	@Override
	public void menuDeselected(MenuEvent event)
	{
		// Called when the menu has been deselected
		this.removeAll();
	}
	
	@Override
	public void menuSelected(MenuEvent event)
	{
		// Called when the menu has been selected
		try {
			
			// Rebuild the list of open windows in the main menu
			rebuildWindowList();
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Handle the different options in the menu
		try {
			
			// Handle the basic menu items
			if (event.getSource() == newWindowItem) {
				desktop.createWindow();
				return;
			}
			if (event.getSource() == closeAllItem) {
				desktop.closeAll();
				return;
			}
			
			// Handle the menu items that move the appropriate windows to the
			// front.
			if (event.getSource() instanceof FrameMenuItem) {
				FrameMenuItem menuItem = (FrameMenuItem)event.getSource();
				menuItem.getFrame().moveToFront();
				menuItem.getFrame().setSelected(true);
				return;
			}
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/* -----------------------------------------------------------------------
	-- Private methods
	-- ----------------------------------------------------------------------- */
	
	private void rebuildWindowList()
	{
		// Rebuilds the window menu
		boolean hs = DesktopManager.singleShot;
		try {
			
			// Remove any existing menu items
			this.removeAll();
			
			// Add the basic menu items
			JInternalFrame allFrames[] = desktop.getAllFrames();
			this.add(newWindowItem);
			this.add(closeAllItem);
			if (allFrames.length > 0) this.addSeparator();
			newWindowItem.setEnabled( (allFrames.length > 0) );
			closeAllItem.setEnabled( (allFrames.length > 0) );
			
			// Create the menu items for each of the available frames
			for (int n = 0; n < allFrames.length; n++) {
				FrameMenuItem menuItem = new FrameMenuItem(this, allFrames[n]);
				menuItem.setState(n == 0);
				menuItem.addActionListener(this);
				this.add(menuItem);
				if (hs) break;
			}
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/* -----------------------------------------------------------------------
	-- Private/Protected properties
	-- ----------------------------------------------------------------------- */
	
	// Desktop whose windows are listed in the menu
	private DesktopManager desktop;
	
	// Menu items that are always displayed in the menu
	private JMenuItem newWindowItem = new JMenuItem(strings[0]);
	private JMenuItem closeAllItem = new JMenuItem(strings[2]);
	
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ mask(k));
			}
			strings[n] = new String(chars).intern();
		}
	}

	// XOR mask applied to the character at the given position
	private static int mask(int index) {
		switch (index % 5) {
			case 0:
				return 105;
			case 1:
				return 97;
			case 2:
				return 92;
			case 3:
				return 56;
			default:
				return 59;
		}
	}
}
