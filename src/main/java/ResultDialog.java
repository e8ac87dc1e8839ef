/*
 * Shows one record in an item list inside a large modal dialog. showRecord first checks that the
 * index is on the application's secondary axis and shows an error message instead of the dialog
 * when it is not; otherwise it loads the record into the list panel and makes the dialog visible.
 * Both buttons and the window close only hide the dialog, so one instance can be reused for later
 * records; cancel additionally resets the list panel.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ResultDialog extends JDialog
    implements ChangeListener3, ActionListener {

	/**
	 * Created in the constructor and reused by every showRecord call.
	 */
	protected ItemListPanel listPanel;

	protected JButton okButton     = new JButton(strings[2]);
	protected JButton cancelButton = new JButton(strings[3]);

	protected JLabel messageLabel  = new JLabel (strings[7]);

    //--------------------------------------------------------------------------

    public ResultDialog () {

        try {

			getContentPane().setLayout(new BorderLayout());

			listPanel = new ItemListPanel();

			BasePanel buttonPanel = new BasePanel(Orientation.Horizontal,
				3, null);

			buttonPanel.addGap(10);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.addComponent(okButton,     0);
			buttonPanel.addGap(10);

			cancelButton.addActionListener(this);
			okButton    .addActionListener(this);

			getContentPane().add(listPanel,   strings[5]);
			getContentPane().add(buttonPanel, strings[6]);

			setModalityType(ModalityType.APPLICATION_MODAL);
			// Hiding instead of disposing keeps the dialog and its list panel for the next
			// showRecord call.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			setSize(1050, 850);
            setTitle(strings[4]);
            setLocationRelativeTo(null);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    public void showRecord(int dataIndex) {

        try {
            AppContext3.getInstance().getSecondaryTable();

            // Indices missing from the secondary axis produce an error message and the dialog is
            // not shown.
            if (!AppContext3.getInstance().getSecondaryAxis().contains(dataIndex)) {
                JOptionPane.showMessageDialog(null, strings[0],
					strings[1], JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The record is loaded before setVisible, since the modal setVisible blocks until the
            // dialog is hidden.
            listPanel.showRecord(dataIndex);

			setVisible(true);
			requestFocus();


        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    protected DataStore getDataStore() {

        try {
            return AppContext3.getInstance().getDataStore();

        } catch (Exception e) {
            ErrorLog.log(e);
        }

        return null;
    }

    //--------------------------------------------------------------------------

    public void onChange(Object source, Object data) {

    }

    //--------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {

		try {
			if (e.getSource() == cancelButton) {

				// Only cancel resets the list panel; OK hides the dialog and leaves the panel's
				// state as it is.
				listPanel.reset();
				setVisible(false);
				return;

			} else if (e.getSource() == okButton) {

				setVisible(false);
				return;
			}

		} catch (Exception e2) {
            ErrorLog.log(e2);
        }
	}

    //--------------------------------------------------------------------------

    private static final String[] strings = new String[] {
        "ivncjgygrucxteadrkpkffitjv",//0
        "ytugyiyrwgtggnesveejbkvyez",//1
        "sekedlkerlyaieikvqqaxlpatw",//2
        "ybuyvxldlvlieaxcyegyrbxhui",//3
        "lpgcpvgmuhfpvhqieilqbslkw",//4
        "eqbecwmykhpgijsfvpxckmagh",//5
		"wgavivstzisboccsvaayggxja",//6
		"ibfacgdxefeedeftfhhfofdbis",//7
    };
}
