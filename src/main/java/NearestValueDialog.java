import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class NearestValueDialog extends JDialog implements ChangeListener3, ActionListener {

	/* -----------------------------------------------------------------------
	-- Constructors & Initialization
	-- ----------------------------------------------------------------------- */
	public NearestValueDialog(String name) {
		// Initializes the dialog
		try {
			tableName = name;
			
			// Get a reference to the application context
			app = AppContext3.getInstance();

			// Use a border layout for the dialog
			getContentPane().setLayout(new BorderLayout());

			BasePanel mainPanel = new BasePanel(Orientation.Vertical, 3, null);
			mainPanel.addPanel(Orientation.Vertical, 3, strings[12], 0).addComponent(this.targetBox, 0);
			this.targetBox.setItems(app.getDataStore().getColumnNames(this.tableName));
						
			// Create a panel for the source table and column boxes
			FormGrid grid = mainPanel.addGrid(3, strings[3], 0);
			int row = 0;
			grid.addRow(row++, new JLabel(strings[4]), tableBox);
			grid.addRow(row++, new JLabel(strings[11]), xBox);
			grid.addRow(row++, new JLabel(strings[5]), yBox);
			grid.addRow(row++, new JLabel(strings[10]), valueBox);
			grid.addRow(row++, new JLabel(strings[2]), thresholdField);

			tableBox.getNotifier().addListener(this);

			// Fill the table list and load the columns of the selected table
			tableBox.setItems(app.getDataStore().getTableNames());			
			app.getDataStore().getColumnNames(tableBox.getSelectedValue());

			BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
			buttonPanel.addGap(10);
			buttonPanel.addComponent(this.okButton, 0);
			buttonPanel.addComponent(this.cancelButton, 0);
			buttonPanel.addGap(10);

			// Add event handlers for both buttons
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			// Add the panels to the dialog
			getContentPane().add(mainPanel, strings[6]);
			getContentPane().add(buttonPanel, strings[0]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			pack();

			refreshLists();

			// Make the dialog box wider
			setSize(getSize().width + 200, getSize().height);
			this.setTitle(strings[9]);
			setLocationRelativeTo(null);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// Method called when the dialog is opened

	public void showDialog() {
		try {
			try {
				this.tableBox.setItems(app.getDataStore().getTableNames());
				refreshLists();
			} catch (Exception e2) {
			}
			setVisible(true);
			requestFocus();

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected void refreshLists() {
		// Refreshes the list box contents
		try {
			String tn = tableBox.getSelectedValue();
			ArrayList<String> cn = app.getDataStore().getColumnNames(tn);
			valueBox.setItems(cn);
			xBox.setItems(cn);
			yBox.setItems(cn);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected DataStore getDataStore() {
		// Get the primary datastore
		try {
			return AppContext3.getInstance().getDataStore();
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}

	public void onChange(Object sender, Object broadcaster) {
		// Called when a data object notifies that it has changed
		try {
			if (sender == tableBox) {
				refreshLists();
			}

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected boolean applyMatch() {
		// Copies into each row of the target table the value of the nearest
		// observation of the selected table
		try {
			String target = targetBox.getSelectedValue();
			// The output column must not be one of the reserved columns
			if (target.equalsIgnoreCase(strings[18]) || target.equalsIgnoreCase(strings[17])
					|| target.equalsIgnoreCase(strings[13]) || target.equalsIgnoreCase(strings[15])) {
				JOptionPane.showMessageDialog(null, strings[14], " ", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			DataTable2 t = null;
			
			if (tableName.equalsIgnoreCase(strings[19]) ) {
				t = app.getPrimaryTable();
			}
			if (tableName.equalsIgnoreCase(strings[20])) {            	
				t = app.getSecondaryTable();
			}
			
			// Apply the nearest value match
			String table = tableBox.getSelectedValue();
			String xname = xBox.getSelectedValue();
			String yname = yBox.getSelectedValue();
			String value = valueBox.getSelectedValue();
			double minValue = FieldParser.readDouble(thresholdField, -1000d, -1e20, 1e20);
			String query = String.format(strings[16],xname,yname,value,table);
			DataTable2 t2 = app.getDataStore().query(table, query, ColumnNames.DEFAULT);
			int xt2 = t2.columnIndex(xname);
			int yt2 = t2.columnIndex(yname);
			int vt2 = t2.columnIndex(value);
			int xt1 = t.columnIndex(strings[18]);
			int yt1 = t.columnIndex(strings[17]);
			int vt1 = t.columnIndex(target);
			// Loop through all rows of the target table
			for (int r = 0; r < t.getRowCount(); r++) {
				double minDist = 1e80;
				double assign = 0;
				double x1 = t.getDouble(r, xt1);
				double y1 = t.getDouble(r, yt1);
				// Loop through all observations of the selected table
				for (int r2 = 0; r2 < t2.getRowCount(); r2++) {
					// Coordinates and value of the candidate observation
					double x2 = t2.getDouble(r2, xt2);
					double y2 = t2.getDouble(r2, yt2);
					double val = t2.getDouble(r2, vt2);
					// Calculate the squared distance between the observations

					double newMinDist = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
					// Keep the closest observation whose value reaches the threshold
					if (newMinDist < minDist && val >= minValue) {
						assign = val;
						minDist = newMinDist;
					}
				}
				t.setValue(r, vt1, assign);
			}
			app.getDataStore().copyColumn(t, target);
			return true;

		} catch (Exception ex) {
			ErrorLog.log(ex);
			return false;
		}
	}

	// Method called when a button is clicked
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// Handle the different buttons
			if (event.getSource() == okButton) {
				// Apply the match and close the dialog
				if (!applyMatch()) {
					return;
				}

				// Close the dialog box
				dispose();
				return;
			}

			// Close the dialog box
			if (event.getSource() == cancelButton) {
				dispose();
				return;
			}
		} 
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/* -----------------------------------------------------------------------
	-- Private/Protected properties
	-- ----------------------------------------------------------------------- */

	protected String tableName;
	
	// Application context/main application class
	protected AppContext3 app;

	protected JButton cancelButton = new JButton(strings[1]);

	protected JButton okButton = new JButton(strings[7]);

	// List box with available tables
	protected ColumnSelector tableBox = new ColumnSelector();
	
	// List box with the column whose value is copied
	protected ColumnSelector valueBox = new ColumnSelector();

	// List box with the X column
	protected ColumnSelector xBox = new ColumnSelector();
	
	// List box with the Y column
	protected ColumnSelector yBox = new ColumnSelector();
	
	// Lowest value that may be copied
	protected JTextField thresholdField = new JTextField(strings[8]);
	
	// List box with the column that stores the output
	protected ColumnSelector targetBox = new ColumnSelector();

	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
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
				return 122;
			case 1:
				return 73;
			case 2:
				return 116;
			case 3:
				return 46;
			default:
				return 118;
		}
	}
}
