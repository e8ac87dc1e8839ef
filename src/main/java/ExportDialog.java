/*
 * A modal dialog where the user picks a target file and names from three lists, then writes one
 * delimited text line for each row of the main data table. showDialog clears the completed flag,
 * fills the lists through loadLists and shows the dialog. The OK button runs exportData, which
 * turns each list's selection into ExportItem entries and writes a header line. For each
 * main-table row it then maps two key columns through the axis mappers to rows of the primary and
 * secondary tables and writes their text, followed by the row's own selected values.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ExportDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, ChangeListener3 {
    /**
     * The label comes from the static strings table, which is filled at class initialization and
     * so is ready before any instance field initializer runs.
     */
    protected JButton okButton = new JButton(strings[8]);
    protected JButton cancelButton = new JButton(strings[5]);
    protected FileChooserField fileChooser;
    protected JList rowList = new JList();
    protected JList columnList = new JList();
    protected JList dataList = new JList();
    protected JProgressBar progressBar = new JProgressBar();
    /**
     * Set false by showDialog and true only after exportData has closed the file. Because the
     * dialog is modal, callers can read it once setVisible returns.
     */
    public boolean completed = false;
    /**
     * collectSelected maps selected list indices back into this list, so it must be replaced
     * together with the list's data, as loadLists does.
     */
    protected ArrayList<String> rowNames;
    protected ArrayList<String> columnNames;
    protected ArrayList<String> dataNames;

    public ExportDialog() {
        try {

            getContentPane().setLayout(new BorderLayout());

            BasePanel main = new BasePanel(Orientation.Vertical, 3, null);

            fileChooser = new FileChooserField(false,
                                               false,
                                               0,
                                               strings[1], null);
            fileChooser.openMode = false;
            main.addComponent(fileChooser, 0);

            FormGrid pan1 = main.addGrid(3, null, 10);
            pan1.add(new JLabel(strings[4]), 0, 0, 0.0, 5.0);
            pan1.add(new JScrollPane(rowList), 1, 0, 10.0, 5.0);

            pan1.add(new JLabel(strings[6]), 0, 1, 0.0, 5.0);
            pan1.add(new JScrollPane(columnList), 1, 1, 10.0, 5.0);
            pan1.add(new JLabel(strings[7]), 0, 2, 0.0, 5.0);
            pan1.add(new JScrollPane(dataList), 1, 2, 10.0, 5.0);

            // The bar runs from 0 to 1000 so that setProgress can show tenths of a percent: 42.37
            // percent becomes value 423.
            progressBar.setMaximum(1000);
            main.addComponent(progressBar, 0);

            BasePanel buttons = new BasePanel(Orientation.Horizontal, 3, null);
            buttons.addComponent(okButton, 0);
            buttons.addComponent(cancelButton, 0);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            buttons.addGap(10);

            getContentPane().add(main, strings[2]);
            getContentPane().add(buttons, strings[0]);

            // Application modality makes setVisible(true) in showDialog block until the dialog is
            // hidden or disposed.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            // Closing the window only hides it, so completed stays false.
            setDefaultCloseOperation(HIDE_ON_CLOSE);

            pack();
            // pack gives the preferred size; the dialog is then made 50 pixels wider and 400
            // pixels taller.
            setSize(getSize().width + 50, getSize().height + 400);
            setTitle(strings[3]);
            setLocationRelativeTo(null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void setProgress(double value) {
        try {
            // Clamping keeps the bar below full: 150 becomes 99.99, giving value 999 of 1000, and
            // -5 becomes 0.
            value = Math.min(Math.max(value, 0), 99.99);
            progressBar.setValue((int) (value * 10));
            // exportData runs inside the button handler on the event thread, so a queued repaint
            // would not show until the export ends; this paints the fixed region at once.
            progressBar.paintImmediately(0, 0, 500, 30);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void setMessage(String msg) {
    }

    /**
     * Returns the shared data store, or null after logging if lookup throws.
     */
    protected DataStore getReader() {
        try {
            return AppContext3.getInstance().getDataStore();
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * Refills each list together with its name list from the current data store. The data list
     * shows the main table's columns, and the row and column lists show the column names the store
     * returns for two keys from the strings table.
     */
    protected void loadLists() {
        try {

            DataTable2 table = AppContext3.getInstance().getDataStore().getTable();

            dataNames = table.getColumnNames();
            dataList.setListData(dataNames.toArray());

            rowNames = getReader().getColumnNames(strings[15]);
            rowList.setListData(rowNames.toArray());

            columnNames = getReader().getColumnNames(strings[16]);
            columnList.setListData(columnNames.toArray());

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void showDialog() {
        try {
            completed = false;
            // Lists must be filled before setVisible, because the modal call blocks until the
            // dialog closes.
            loadLists();
            progressBar.setValue(0);
            setVisible(true);
            requestFocus();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void onChange(Object sender, Object e) {
    }

    /**
     * Each selected index is read from items, so items must hold the list's entries in the same
     * order. Each name is then looked up as a column of reader to get its index and type.
     * Selecting indices 0 and 2 of [a, b, c] yields items for a and c. If a lookup throws, it logs
     * and returns null.
     */
    public ArrayList<ExportItem> collectSelected(ArrayList<String> items, JList<String> listBox, DataTable2 reader) {
        try {

            ArrayList<ExportItem> res = new ArrayList<ExportItem>();

            int[] vals = listBox.getSelectedIndices();
            if (vals == null) {
                return res;
            }

            for (int i = 0; i < vals.length; i++) {
                ExportItem ei = new ExportItem(this);
                ei.name = items.get(vals[i]);
                ei.index = reader.columnIndex(ei.name);
                ei.numberType = reader.getColumnTypeAt(ei.index);

                res.add(ei);
            }

            return res;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Builds its result by the same steps as collectSelected.
     */
    public ArrayList<ExportItem> collectDataItems(ArrayList<String> items, JList<String> listBox, DataTable2 reader) {
        try {

            ArrayList<ExportItem> res = new ArrayList<ExportItem>();

            int[] vals = listBox.getSelectedIndices();
            if (vals == null) {
                return res;
            }

            for (int i = 0; i < vals.length; i++) {
                ExportItem ei = new ExportItem(this);
                ei.name = items.get(vals[i]);
                ei.index = reader.columnIndex(ei.name);
                ei.numberType = reader.getColumnTypeAt(ei.index);

                res.add(ei);
            }

            return res;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    protected void exportData() {
        try {
            AppContext3 ap = AppContext3.getInstance();
            // Rows of this main table drive the output, one line each.
            DataTable2 reader = ap.getDataStore().getTable();

            int row1Index = reader.columnIndex(strings[13]);
            int row2Index = reader.columnIndex(strings[10]);

            DataTable2 rowReader = ap.getPrimaryTable();
            DataTable2 columnReader = ap.getSecondaryTable();

            AxisMapper rowmap = ap.getPrimaryAxis();
            AxisMapper columnmap = ap.getSecondaryAxis();

            // Each selection is resolved against the table its values will later be read from, so
            // ei.index is a column of that table.
            ArrayList<ExportItem> rowItems = collectSelected(rowNames, rowList, rowReader);
            ArrayList<ExportItem> columnItems = collectSelected(columnNames, columnList, columnReader);
            ArrayList<ExportItem> dataItems = collectSelected(dataNames, dataList, reader);

            String fileName = fileChooser.getPath();

            // FileWriter replaces any existing file at this path.
            BufferedWriter w = new BufferedWriter(new FileWriter(fileName));

            // A separator from strings[12] goes before every field except the first, across all
            // three groups. For example, two row items and one column item give three fields with
            // two separators. Each header field is its item name after a per-group prefix.
            boolean needsComma = false;
            for (ExportItem ei : rowItems) {
                if (needsComma) {
                    w.write(strings[12]);
                }
                w.write(strings[11] + ei.name);
                needsComma = true;
            }
            for (ExportItem ei : columnItems) {
                if (needsComma) {
                    w.write(strings[12]);
                }
                w.write(strings[9] + ei.name);
                needsComma = true;
            }
            for (ExportItem ei : dataItems) {
                if (needsComma) {
                    w.write(strings[12]);
                }
                w.write(strings[14] + ei.name);
                needsComma = true;
            }

            w.newLine();

            // Each line holds the primary-table values, then the secondary-table values, then this
            // row's values, in header order.
            for (int i = 0; i < reader.getRowCount(); i++) {
                int row1 = rowmap.get(reader.getInt(i, row1Index));
                int column1 = columnmap.get(reader.getInt(i, row2Index));

                // Reset so that no separator starts the line.
                needsComma = false;

                // write row items 
                for (ExportItem ei : rowItems) {
                    if (needsComma) {
                        w.write(strings[12]);
                    }
                    w.write(rowReader.getText(row1, ei.index));
                    needsComma = true;
                }
                for (ExportItem ei : columnItems) {
                    if (needsComma) {
                        w.write(strings[12]);
                    }
                    w.write(columnReader.getText(column1, ei.index));
                    needsComma = true;
                }
                for (ExportItem ei : dataItems) {
                    if (needsComma) {
                        w.write(strings[12]);
                    }
                    w.write(reader.getText(i, ei.index));
                    needsComma = true;
                }

                // Progress is reported at rows 0, 10000, 20000 and so on. With 25000 rows the bar
                // shows 0, 40 and 80 percent.
                if ((i % 10000) == 0) {
                    setProgress(100.0 * i / reader.getRowCount());
                }

                w.newLine();
            }

            // Closing flushes the buffered text to the file.
            w.close();

            completed = true;
            // Disposing ends the modal wait in showDialog.
            this.dispose();
        } catch (Exception e) {
            // On failure the error is logged, completed stays false and the dialog stays open.
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                exportData();
            } else if (e.getSource() == cancelButton) {
                // Closes the dialog without setting completed.
                this.dispose();
            } else {
                return;
            }
        } catch (Exception ex) {
            // Restores the normal cursor before logging.
            this.setCursor(Cursor.getDefaultCursor());
            ErrorLog.log(ex);
        }
    }

    private static final String[] strings;

    // string table, each entry XOR-decoded with a five-value cycle
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            int pos = 0;
            while (pos < cs.length) {
                int mask;
                // The mask depends on the character's position modulo 5, so position 7 uses the
                // same mask as position 2.
                switch (pos % 5) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ mask);
                pos++;
            }
            // Interning makes equal entries share one String instance.
            strings[n] = new String(cs).intern();
        }
    }
}
