/*
 * Panel that runs a batch of entries, lists them in a single-selection table and loads the
 * selected entry into a shared DataTable. startRun parses the entry count from the name field,
 * runs the batch with this panel as progress listener, selects the first row and updates the view.
 * Picking a row then either only notifies tracker listeners (auto mode) or fills results through
 * showRow, which also notifies. The updating flag makes valueChanged ignore selections the code
 * makes itself. It starts true, so selections before the first run do nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RunPanel
extends BasePanel
implements ActionListener, ListSelectionListener, ProgressListener {

    /**
     * The table model gets this panel at construction; its batch holds the entries shown as rows.
     */
    protected ResultTableModel2 tableModel = new ResultTableModel2(this);
    protected JTextField nameField = new JTextField(labelStrings[6]);
    protected JCheckBox autoRunBox = new JCheckBox(labelStrings[5]);
    protected JButton startButton = new JButton(labelStrings[7]);
    protected JProgressBar progressBar = new JProgressBar();

    protected JButton prevButton = new JButton(labelStrings[4]);
    protected JButton nextButton = new JButton(labelStrings[8]);

    /**
     * While true, valueChanged ignores every selection event; it first becomes false at the end of
     * a successful startRun.
     */
    protected boolean updating = true;
    /**
     * In auto mode, updateView does nothing and row selection only notifies tracker listeners.
     */
    protected boolean autoRun = false;
    protected TableScrollPane resultTable = new TableScrollPane();
    /**
     * Output table that showRow clears and refills for each row shown; callers reach it through
     * getResults.
     */
    protected DataTable results = new DataTable();
    /**
     * Notified when a row is shown with fireEvent set, or selected in auto mode.
     */
    protected ChangeNotifier tracker = new ChangeNotifier();
    private static final String[] labelStrings;

    static {
        // the label texts are stored XOR-encoded and decoded once here
        String[] texts = { "", "", "", "", "", "", "", "", "", "", "", "" };
        // Each char is XORed with a key that cycles through five values by position, and the
        // interned result replaces the entry in place.
        for (int n = 0; n < texts.length; n++) {
            char[] chars = texts[n].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            texts[n] = new String(chars).intern();
        }
        labelStrings = texts;
    }

    public DataTable getResults() {
        return results;
    }

    public ChangeNotifier getTracker() {
        return tracker;
    }

    public RunPanel(final boolean showNav, boolean auto) {
        super(Orientation.Vertical, 0, null);
        try {
        autoRun = auto;
        int gridy = 0;
        // The first grid holds the count field, the auto-run box, and the start button beside the
        // progress bar.
        FormGrid f1 = addGrid(0, labelStrings[1], 0);
        f1.addRow(gridy++, new JLabel(labelStrings[3]), nameField);
        f1.addRow(gridy++, autoRunBox, new JLabel(labelStrings[0]));
        f1.addRow(gridy++, startButton, progressBar);
        progressBar.setMaximum(100);
        // The row counter restarts for the second grid.
        gridy = 0;

        // The navigation grid and its listeners exist only when showNav is set.
        if (showNav) {
            f1 = addGrid(0, labelStrings[2],0);
            f1.addRow(gridy++, nextButton, prevButton);
            prevButton.addActionListener(this);
            nextButton.addActionListener(this);
        }

        startButton.addActionListener(this);

        // Single selection, so getSelectedRow names exactly one entry.
        resultTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultTable.getTable().getSelectionModel().addListSelectionListener(this);
        resultTable.getTable().setModel(tableModel);

        addComponent(resultTable, 10);
        LayoutUtil.configure(this, -2, null, true);
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public void valueChanged(final ListSelectionEvent lse) {
        try {
            if (updating) return;
            if (lse.getSource()!= resultTable.getTable().getSelectionModel()) return;

            if (!updating) {
                if (autoRun) {
                    tracker.notifyListeners(this, null);
                    // Outside compat mode, auto mode stops after notifying. In compat mode
                    // updateView is also called, but it returns at once while autoRun is set.
                    if (!Flags2.compatMode) return;
                }
                updateView();
            }
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    public void updateView() {
        try {
            if (autoRun) return;
            showRow(results, true);
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    public void showRow(final DataTable results, boolean fireEvent) {
        try {
            int i = resultTable.getTable().getSelectedRow();
            // i is -1 when nothing is selected, which the range check below treats as nothing to
            // show.
            int total = tableModel.batch.entries.size();
            try {
                // clear the table
                results.reset(false);
                // anything to show?
                if ((i<0) || (i >= total)) {
                    return;
                }
            } catch(Exception error) {
                throw error;
            }
            RunEntry entry = tableModel.batch.entries.get(i);

            AppContext3 app = AppContext3.getInstance();
            try {
                // Loads the entry's values and parameters into the shared table, then sets its
                // labels.
                app.loadResult(results, entry.values, entry.parameters, true);
                results.setLabels(0, labelStrings[10], labelStrings[9], labelStrings[10], labelStrings[11]);
                if (fireEvent) {
                    tracker.notifyListeners(this, null);
                }
            } catch(Exception error) {
                throw error;
            }
        } catch(Exception error) {
            ErrorLog.log(error);
        }

    }

    @Override
    public void setProgress(final double px) {
        try {
            // The fraction is truncated; the bar's maximum was set to 100 in the constructor.
            progressBar.setValue((int)px);
            // Paints a fixed 600 by 30 area at once instead of waiting for a queued repaint.
            progressBar.paintImmediately(0,0,600,30);
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    /**
     * Messages from the batch are ignored.
     */
    public void setMessage(final String msg) {
    }

    public void startRun() {
        try {
            // Keeps valueChanged quiet while the run and the table refresh change the selection.
            updating = true;
            int entries = FieldParser.parse(nameField,50,10,1000);
            tableModel.batch.autoMode = autoRunBox.isSelected();
            // Runs the batch with the chosen entry count, reporting progress back through
            // setProgress.
            tableModel.batch.run(this,entries);
            // reset the progress bar
            progressBar.setValue(0);
            tableModel.fireTableStructureChanged();

            // reset the progress bar
            progressBar.setValue(0);
            tableModel.fireTableStructureChanged();
            // Selects the first row while updating is still true, so valueChanged skips it and
            // updateView below shows it explicitly. With zero rows, Swing throws here; the
            // exception is logged and updating stays true.
            resultTable.getTable().setRowSelectionInterval(0,0);
            updating = false;
            // update the table
            updateView();
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    public void selectNext(boolean viewUpdate) {
        try {
            int total = tableModel.batch.entries.size();
            if (total < 1) return;
            int i = resultTable.getTable().getSelectedRow();
            // Does nothing at the last row; there is no wrap-around.
            if (i >= (total-1)) return;
            // updating is set around the selection change so valueChanged does not react; the view
            // is refreshed only when viewUpdate is set.
            updating = true;
            resultTable.getTable().setRowSelectionInterval(i+1,i+1);
            updating = false;
            if (viewUpdate) updateView();
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    public void selectPrevious(boolean viewUpdate) {
        try {
            int total = tableModel.batch.entries.size();
            if (total < 1) return;
            int i = resultTable.getTable().getSelectedRow();
            // Does nothing at the first row or when nothing is selected.
            if (i < 1) return;
            updating = true;
            resultTable.getTable().setRowSelectionInterval(i-1,i-1);
            updating = false;
            if (viewUpdate) updateView();
        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        try {
            if (ev.getSource()==startButton) {
                startRun();
                return;
            }

            if (ev.getSource()==nextButton) {
                selectPrevious(true);
                return;
            }

            if (ev.getSource()==prevButton) {
                selectNext(true);
                return;
            }

        } catch(Exception error) {
            ErrorLog.log(error);
        }
    }

}
