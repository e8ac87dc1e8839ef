/*
 * Modal dialog for choosing a parameter type from a radio group and entering its value, both read
 * from and written to the AppContext3 singleton. refreshAndShow reloads the current settings and
 * blocks until the dialog closes. OK stores the type and then the value and sets confirmed, while
 * Cancel only closes, so callers check confirmed after refreshAndShow returns.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Implements user input and selection dialog.
 */
public class InputDialog extends JDialog implements ActionListener, ChangeListener3  {
	protected AppContext3 app;
	protected RadioGroupPanel parameterPanel;
	protected JTextField valueField = new JTextField(STRINGS[5]);
	protected JButton okButton = new JButton(STRINGS[1]);
	protected JButton cancelButton = new JButton(STRINGS[0]);
	/**
	 * Reset on each refreshAndShow; set true only after OK has stored both type and value.
	 */
	public boolean confirmed = false;
	
	/**
	 * Initializes the dialog.
	 */
	public InputDialog() {
		try {
			app = AppContext3.getInstance();        
			getContentPane().setLayout(new BorderLayout());
			BasePanel paramTypePanel = new BasePanel(Orientation.Vertical, 3, null);
			// Options follow the declaration order of ParamType.values(); with fewer than three
			// constants this throws and the constructor just logs it.
			this.parameterPanel = new RadioGroupPanel(Orientation.Vertical, STRINGS[3], 
					ParamType.values()[0].Description,
					ParamType.values()[1].Description,
					ParamType.values()[2].Description);
			paramTypePanel.addComponent(parameterPanel, 0);
			paramTypePanel.addLabeled(new JLabel(STRINGS[2]), 0,
					valueField, 11);
			BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.addGap(10);
			// Events
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			// Placements
			getContentPane().add(paramTypePanel, STRINGS[7]);
			getContentPane().add(buttonPanel, STRINGS[6]);
			// Application modality makes setVisible(true) block until dispose or hide.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing by the window frame hides the dialog without touching confirmed, the same as
			// Cancel.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);		
			pack();
			setTitle(STRINGS[4]);
			setLocationRelativeTo(null);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Loads settings from current application context and opens a modal dialog.
	 */
	public void refreshAndShow() {
		try {
			confirmed = false;
			// Separate try blocks so a failure reading the value still lets the selection load; on
			// failure the field keeps its previous text.
			try {
				double exptimeS = this.app.getParameterValue();
				valueField.setText(Double.toString(exptimeS));
			} catch (Exception ignored) {			
			}
			try {
				int paramIndex = ValueUtils.toIndex(this.app.getParameterType());
				parameterPanel.selectIndex(paramIndex);
			} catch (Exception ignored) {
			}
			this.setVisible(true);
			requestFocus();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void onChange(Object sender, Object tag) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// If any step here throws, it is logged, confirmed stays false and the dialog
				// stays open; a type already set is not rolled back.
				ParamType paramType = ValueUtils.toParamType(parameterPanel.getSelectedIndex());
				app.setParameterType(paramType);
				double value = FieldParser.readDouble(valueField, 5000, 100, 12000);
				app.setParameterValue(value);
				confirmed = true;
				dispose();
			}
			if (e.getSource() == cancelButton) {
				dispose();
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
        
	//<editor-fold defaultstate="collapsed" desc="Strings">
	private static final String[] STRINGS;
	static {
		String[] strings = new String[8];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		STRINGS = strings;
	}

	// Strings are stored XOR-scrambled with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 71; break;
				case 1: key = 4; break;
				case 2: key = 84; break;
				case 3: key = 21; break;
				default: key = 49; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//</editor-fold>

}
