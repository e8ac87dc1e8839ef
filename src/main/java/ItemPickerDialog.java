/*
 * A modal dialog that shows a list of item names taken from the application context and, on OK,
 * passes the selected name to the actions object's save call. The constructor builds the layout
 * once. openDialog reloads the names, clears confirmed and shows the dialog. actionPerformed
 * handles both buttons and sets confirmed only after save returns. Exceptions are logged rather
 * than thrown.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class ItemPickerDialog extends JDialog implements ActionListener {

	/* -----------------------------------------------------------------------
	-- Constructors & Initialization
	-- ----------------------------------------------------------------------- */

	public ItemPickerDialog()
	{
		// Any exception while building the layout is logged, so construction still returns a
		// dialog that may be only partly built.
		try {

			// Use a border layout for the dialog
			getContentPane().setLayout(new BorderLayout());
			
			BasePanel mainPanel = new BasePanel(Orientation.Vertical, 3, null);

			// Create a panel for the item list
			FormGrid grid = mainPanel.addGrid(3, 0);
			
			grid.addRow(0, new JLabel(strings[0]), listBox);
			listBox.setCaption(strings[3]);
			
			mainPanel.addGap(10);
			
			BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
			
			buttonPanel.addComponent(this.okButton, 0);
			buttonPanel.addComponent(this.cancelButton, 0);
  
			// Add event handlers for both buttons
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			
			buttonPanel.addGap(10);
			
			// Add the panels to the dialog
			getContentPane().add(mainPanel, strings[1]);
			getContentPane().add(buttonPanel, strings[2]);
			// With application modality, setVisible in openDialog blocks until the dialog is
			// hidden or disposed, so a caller can read confirmed right after openDialog returns.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing from the window frame only hides the dialog and leaves confirmed false, just
			// as Cancel does.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			// pack must run before the resize below because the resize reads the packed size: a
			// packed width of 300 becomes 400, and the height is kept.
			pack();
			
			// Make the dialog box wider
			setSize(getSize().width + 100, getSize().height);
			this.setTitle(strings[6]);
			setLocationRelativeTo(null);
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// Method called when the dialog is opened

	public void openDialog()
	{
		try {
			
			// Update the list of available items
			confirmed = false;
			// The names are reloaded on every opening, and confirmed is cleared just above, so an
			// earlier OK does not carry over into this session.
			ArrayList<String> items = AppContext3.getInstance().getActions().getItems().getNames();
			listBox.setItems(items);
			setVisible(true);
			requestFocus();
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected boolean validateInput()
	{
		// Any selection is accepted
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			
			// Handle the different buttons
			if (event.getSource() == okButton) {
				
				AppContext3.getInstance().getActions().getItems();

				String name = listBox.getSelectedValue();
				
				// The wait cursor is reset on the next line once save returns, or in the catch
				// block if save throws.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				AppContext3.getInstance().getActions().save(name, false);
				
				setCursor(Cursor.getDefaultCursor());
				
				// This is reached only when save did not throw; on failure the catch block logs
				// the error and the dialog stays open with confirmed false.
				confirmed = true;
				dispose();
				return;
			}
			
			// Close the dialog box
			if (event.getSource() == cancelButton) {
				dispose();
				
				return;
			}

		} catch (Exception ex) {
			setCursor(Cursor.getDefaultCursor());
			ErrorLog.log(ex);
		}
	}
	
	/* -----------------------------------------------------------------------
	-- Private/Protected properties
	-- ----------------------------------------------------------------------- */
	
	protected JButton okButton = new JButton(strings[4]);
	/**
	 * These initializers use the strings table, which the static block fills when the class loads,
	 * so the entries are ready before any instance is built.
	 */
	protected JButton cancelButton = new JButton(strings[5]);
	protected ColumnSelector listBox = new ColumnSelector();
	
	public boolean confirmed = false;
	
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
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
		// The mask repeats every five positions; for example, index 7 gives 7 % 5 = 2, which
		// returns 24.
		switch (index % 5) {
			case 0:
				return 112;
			case 1:
				return 30;
			case 2:
				return 24;
			case 3:
				return 125;
			default:
				return 116;
		}
	}
}
