/*
 * A modal dialog lets the user pick a column and, on Apply, centres that column across the
 * session's primary and secondary tables. The sum and count fields gather the valid values from
 * both tables before the mean is taken, and then the mean is subtracted from each valid value in
 * both tables. After that the column is copied through the data store and a data-changed event is
 * fired. Rows whose invalid flag is true are left out of both the mean and the subtraction. The
 * constructor builds, fills and shows the dialog, and the buttons end it with dispose.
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
import javax.swing.JTextField;

public class NormalizeDialog extends JDialog implements ChangeListener3, ActionListener {

    //////////
    //
    //  Overview
    //
    //////

    protected AppContext3 session;

    //////////
    //
    //  GUI
    //
    //////

    protected JButton cancelButton = new JButton(strings[4]);
    /**
     * The same string also serves as the dialog title.
     */
    protected JButton applyButton = new JButton(strings[11]);
    protected ColumnSelector columnChooser = new ColumnSelector();
    protected JTextField firstField = new JTextField(strings[13]);
    protected JTextField secondField = new JTextField(strings[14]);
    protected JLabel statusLabel = new JLabel(strings[7]);

    //////////
    //
    //  Normalization
    //
    //////

    protected double sum = 0;
    protected double mean = 0;
    /**
     * count starts at a tiny value instead of zero, so sum/count cannot divide by zero: with no
     * valid rows the mean is 0 / 1e-40 = 0. Values 2, 4 and 6 give sum 12 and count 3 plus 1e-40,
     * which rounds to 3.0 as a double, so the mean is 4.
     */
    protected double count = 1e-40;

    //////////
    //
    //  Constructor
    //
    //////

    public NormalizeDialog() {
        super();

        try {
            session = AppContext3.getInstance();
            getContentPane().setLayout(new BorderLayout());

            // GUI
            BasePanel dialogPanel = new BasePanel(Orientation.Vertical, 3, null);
            BasePanel selectionPanel = dialogPanel.addPanel(Orientation.Vertical, 3, strings[6], 0);
            selectionPanel.addComponent(columnChooser, 0);
            selectionPanel.addComponent(statusLabel, 0);
            // The dialog registers for chooser changes, but its onChange does nothing.
            columnChooser.getNotifier().addListener(this);
            columnChooser.setDefaultChoice(strings[5]);

            BasePanel centeringPanel = dialogPanel.addPanel(Orientation.Vertical, 3, strings[8], 0);
            centeringPanel.addComponent(new JLabel(strings[12]), 0);
            FormGrid grid = centeringPanel.addGrid(3, 0);
            grid.addRow(0, new JLabel(strings[3]), firstField);
            grid.addRow(1, new JLabel(strings[2]), secondField);

            BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
            buttonPanel.addGap(10);
            buttonPanel.addComponent(applyButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            buttonPanel.addGap(10);

            // Wire in the callbacks
            applyButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // Place into the dialog
            getContentPane().add(dialogPanel, strings[9]);
            getContentPane().add(buttonPanel, strings[10]);

            // Modality, close behaviour and size
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();

            // Prepare and display
            refreshChoices();
            setTitle(strings[11]);
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  Refreshing
    //
    //////

    protected void refreshChoices() {
        try {
            // With both flags fixed at true, only the third branch runs, so the list holds the
            // columns shared by both sources.
            boolean displayedData = true;
            boolean rawData = true;
            ArrayList<String> choices = null;

            // Identify the set of viable options
            if (rawData && !displayedData)
                choices = getDataStore().getColumnNames(strings[0]);
            if (!rawData && displayedData)
                choices = getDataStore().getColumnNames(strings[1]);
            if (rawData && displayedData)
                choices = getDataStore().getSharedColumns(strings[1], strings[0]);

            // Indicate the viability of those options
            columnChooser.setEnabled(choices!= null);
            if (choices != null)
                columnChooser.setItems(choices);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  Normalization
    //
    //////

    protected void accumulate(DataTable2 table) {
        try {
            // Retrieve the selected column
            String name = columnChooser.getSelectedValue();
            // A table without the selected column adds nothing to sum or count.
            if (!table.hasColumn(name))
                return;

            // Convert to column index
            int column = table.columnIndex(name);
            // A row flagged true in this column is skipped here and in centerValues, so it neither
            // shifts the mean nor gets shifted itself.
            int invalidColumn = table.columnIndex(strings[15]);

            // Process all rows
            for (int row = 0; row < table.getRowCount(); ++row) {
                // Skip invalid rows
                if (table.getBoolean(row, invalidColumn))
                    continue;

                // Add the value
                sum += table.getDouble(row, column);
                count += 1;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * This reads the mean field, so it gives a correct result only after applyNormalization has
     * accumulated both tables and divided.
     */
    protected void centerValues(DataTable2 table) {
        try {
            // Retrieve the selected column
            String name = columnChooser.getSelectedValue();
            if (!table.hasColumn(name))
                return;

            // Convert to column index
            int column = table.columnIndex(name);
            int invalidColumn = table.columnIndex(strings[15]);

            // Process all rows
            for (int row = 0; row < table.getRowCount(); ++row) {
                // Skip invalid rows
                if (table.getBoolean(row, invalidColumn))
                    continue;

                // Subtract the mean from the existing value
                table.setValue(row, column, table.getDouble(row, column) - mean);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Both tables must be accumulated before either is centred; centring the primary table first
     * would change values that the mean still depends on.
     */
    protected void applyNormalization() {
        try {
            // Accumulate the overall sum
            accumulate(session.getPrimaryTable());
            accumulate(session.getSecondaryTable());

            // Mean of the valid values
            mean = sum/count;

            // Center the data
            centerValues(session.getPrimaryTable());
            centerValues(session.getSecondaryTable());
            // The column is copied only after both tables hold centred values.
            String name = columnChooser.getSelectedValue();
            getDataStore().copyColumn(session.getPrimaryTable(), name);
            getDataStore().copyColumn(session.getSecondaryTable(), name);
            // Listeners are notified once, after both tables and their copies have been updated.
            session.fireDataChanged();
        } catch (Exception e) {
            ErrorLog.log(e);
        }

        // A separate try restores the cursor even when normalization threw.
        try {
            // Restore the default cursor
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  Utility
    //
    //////

    protected DataStore getDataStore() {
        try {
            // It returns null on failure, so callers then fail inside their own try blocks and log
            // the error.
            return AppContext3.getInstance().getDataStore();

        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    //////////
    //
    //  ChangeListener3
    //
    //////

    public void onChange(Object o, Object data) {
        // Nothing to do
    }

    //////////
    //
    //  ActionListener
    //
    //////

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // If the user clicked the apply button
            if (event.getSource() == applyButton) {
                // applyNormalization catches its own errors, so the dialog is disposed even when
                // centring failed.
                applyNormalization();
                dispose();
                return;
            }

            // If the user clicked the cancel button
            if (event.getSource() == cancelButton) {
                dispose();
                return;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    private static final String[] strings;
    static {
        // The sixteen entries are decoded with the same five-position rotating XOR and then
        // interned.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            // XOR each character with a rotating five-value key
            char[] cs = encoded[n].toCharArray();
            for (int x = 0; x < cs.length; ++x)
                cs[x] ^= (char)(x % 5 == 0 ? 106 :
                                x % 5 == 1 ? 13 :
                                x % 5 == 2 ? 86 :
                                x % 5 == 3 ? 51 :
                                88);
            strings[n] = new String(cs).intern();
        }
    }

}
