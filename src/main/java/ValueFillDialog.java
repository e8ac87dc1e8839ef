/*
 * Modal dialog that writes one entered value into every row of a chosen column of the table held
 * by the AppContext3 data store. open() resets the result flag, loads the column names into the
 * selector and validates the current choice. Each selector change calls onChange, which re-runs
 * validateColumnType; that method disables OK for six column names matched case-insensitively. OK
 * runs applyFill, which asks for confirmation, writes every row as an int or a float depending on
 * the column type, reports progress, commits, sets completed and disposes. Cancel disposes without
 * writing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Fills every row of the selected column with the value entered in the value field.
 * Int and Short columns receive an integer value, all other columns a float value.
 */
public class ValueFillDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, ChangeListener3 {

	/**
	 * Captions index into strings, which the static initializer fills at class load, before any
	 * instance field is initialized.
	 */
	protected JButton okButton = new JButton(strings[10]);
	protected JButton cancelButton = new JButton(strings[15]);

	/**
	 * The constructor registers this dialog with the selector's notifier, so every selection
	 * change reaches onChange.
	 */
	protected ColumnSelector selector = new ColumnSelector();
	protected JTextField valueField = new JTextField("");

	protected JLabel statusLabel = new JLabel(" ");
	protected JProgressBar progressBar = new JProgressBar();


	/**
	 * Reset to false by open and set true only after a fill has been committed, so callers can
	 * read it once the modal dialog closes.
	 */
	public boolean completed = false;

	public ValueFillDialog() {
		super();

		try {
			getContentPane().setLayout(new BorderLayout());
			BasePanel p = new BasePanel(Orientation.Vertical, 3, null );
			FormGrid grid = p.addGrid(3, null,0);
			grid.addRow(0, new JLabel(strings[11]), selector);
			grid.addRow(1, new JLabel(strings[12]), valueField);

			selector.setCaption(strings[14]);
			selector.getNotifier().addListener(this);

			p.addComponent(statusLabel,0);
			// A maximum of 1000 gives tenth-of-a-percent steps, because setProgress multiplies the
			// percent by 10.
			progressBar.setMaximum(1000);
			p.addComponent(progressBar,0);
			p.setPadding(10);

			BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null );
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonPanel.setPadding(10);

			getContentPane().add(p, strings[17]);
			getContentPane().add(buttonPanel, strings[16]);

			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(HIDE_ON_CLOSE);
			pack();
			setSize(getSize().width + 50, getSize().height);
			this.setTitle(strings[13]);

			setLocationRelativeTo(null);
		} catch (Exception ex) {
			// Construction errors are logged, not thrown, so the dialog may be only partly built.
			ErrorLog.log(ex);
		}
	}

	/** Sets the progress
	 *
	 * @param progress the progress between 0 and 100
	 */
	@Override
	public void setProgress(double progress) {
		try {
			// Clamps to 0..99.99, so the bar never exceeds 999; for example, 45.67 gives 456, and
			// 120 gives 999.
			double r = Math.min(Math.max(progress, 0.0),99.99);
			progressBar.setValue((int) (r*10));
			// Forces a repaint at once, because the fill loop runs inside the button handler on
			// the event thread, which would otherwise not repaint until the loop ends.
			progressBar.paintImmediately(0, 0, 500, 30);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

	}


	/** Status messages are ignored by this dialog.
	 *
	 * @param text
	 */
	public void setMessage(String text) {


	}

	protected DataStore getCurrentTable() {
		try {


			AppContext3 context = AppContext3.getInstance();
			return context.getDataStore();


		} catch (Exception ex) {
			ErrorLog.log(ex);
			// Any failure is logged and yields null.
			return null;
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

	}


	protected void loadColumnValues() {
		try {

			ArrayList l = AppContext3.getInstance().getDataStore().getTable().getColumnNames();
			selector.setItems(l);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/** Opens the dialog
	 *
	 */
	public void open() {
		try {
			// Cleared first so that completed reflects only this opening.
			completed = false;
			loadColumnValues();
			progressBar.setValue(0);
			// Validation runs before setVisible because a modal setVisible blocks until the dialog
			// closes.
			validateColumnType();
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/** Validates that the column selected is a writable value column
	 *
	 */
	protected boolean validateColumnType() {
		try {

			String c = selector.getSelectedValue();
			// Matched case-insensitively against six entries of the strings table.
			boolean reserved = (
								c.equalsIgnoreCase(strings[5]) ||
								c.equalsIgnoreCase(strings[1]) ||
								c.equalsIgnoreCase(strings[7]) ||
								c.equalsIgnoreCase(strings[3]) ||
								c.equalsIgnoreCase(strings[0]) ||
								c.equalsIgnoreCase(strings[6])

							);

			if (reserved) {
				okButton.setEnabled(false);
				statusLabel.setText(strings[2]);
				statusLabel.setForeground(Color.red);
				return false;
			} else {
				statusLabel.setText(strings[4]);
				okButton.setEnabled(true);
				return true;
			}

		} catch (Exception ex) {
			// Any exception counts as invalid, so applyFill writes nothing.
			ErrorLog.log(ex);
			return false;
		}

	}


	@Override
	public void onChange(Object source, Object element) {
		try {
			validateColumnType();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}


	/** Takes the content and applies the fill
	 *
	 */
	protected void applyFill() {

		boolean wrongType;
		try {
			// Validation is repeated here, so no write happens for a reserved column.
			wrongType = !validateColumnType();
			if (wrongType)
				return;


			String target = selector.getSelectedValue();
			// Only OK_OPTION continues; cancelling or closing the confirmation aborts before any
			// row changes.
			if (JOptionPane.showConfirmDialog(this, strings[9] + target + "", strings[8], JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE,null) != JOptionPane.OK_OPTION)
				return;

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			//get the table
			DataTable2 table = AppContext3.getInstance().getDataStore().getTable();
			int col = table.columnIndex(target);
			ColumnType type = table.getColumnTypeAt(col);
			if (type == ColumnType.Int || type == ColumnType.Short) {
				// Passes 0 and the range −100000000..100000000 to the parser.
				int val = FieldParser.parse(valueField, 0, -100000000, 100000000);
				for(long i=0; i< table.getRowCount(); i++) {
					table.setInt(i,col, val);
					// Progress is reported every 10000 rows; with 50000 rows, updates come at rows
					// 0, 10000, …, 40000, which is 0%, 20%, …, 80%.
					if (i%10000 == 0)
						setProgress(100.00*i/(double)table.getRowCount());
				}
			}
			else {
				//float
				float val = (float) FieldParser.readDouble(valueField, 0.0, -100000000, 100000000);
				for(long i=0; i< table.getRowCount(); i++) {
					table.setValue(i,col, val);
					if (i%10000 == 0)
						setProgress(100.00*i/(double)table.getRowCount());
				}
			}

			// Commit runs once, after all rows are written.
			table.commit();

			this.setCursor(Cursor.getDefaultCursor());
			progressBar.setValue(0);
			completed = true;
			dispose();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {


		try {

			if (e.getSource() == okButton) {

				applyFill();

			} else if (e.getSource() == cancelButton) {
				dispose();
			}
		} catch (Exception ex) {
			// Restores the normal cursor if an exception escapes the handler.
			this.setCursor(Cursor.getDefaultCursor());
			ErrorLog.log(ex);
		}

	}

	/**
	 * Holds every text the dialog uses, addressed by index.
	 */
	private static final String strings[];

	static{
		String av[] = new String[18];
		av[10] = "";
		av[5] = "";
		av[11] = "";
		av[7] = "";
		av[1] = "";
		av[15] = "";
		av[3] = "";
		av[0] = "";
		av[6] = "";
		av[17] = "";
		av[12] = "";
		av[16] = "";
		av[9] = "";
		av[4] = "";
		av[2] = "";
		av[14] = "";
		av[13] = "";
		av[8] = "";
		strings = new String[av.length];
		for (int i = 0; i < av.length; i++)
			strings[i] = decode(av[i]);
	}

	/** XOR-decodes an encoded string literal with a repeating five-value key. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Picks the key by position mod 5: 0 uses 112, 1 uses 2, 2 uses 110, and 3 and 4 use
			// 16. For example, index 7 gives 7 % 5 = 2, so the key is 110.
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 110;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled canonical instance of the decoded text.
		return new String(chars).intern();
	}
}
