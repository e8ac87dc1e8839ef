import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel showing the current feature in a view, with buttons acting on the
 * feature and a branch option.
 *
 */
public class SelectionPanel3 extends BasePanel implements ActionListener, ChangeListener3, RefreshListener {

    /**
     * View of the current feature and model.
     */
    protected FeatureView view;
    /**
     * Button that passes the feature's extent to the application context.
     */
    protected JButton addButton;
    /**
     * Button that passes the current feature to the application context for removal.
     */
    protected JButton deleteButton;
    /**
     * Label showing the size of the current feature.
     */
    protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
    /**
     * The currently selected feature.
     */
    protected DataTable currentFeature;
    /**
     * Pointer to the model to be displayed.
     */
    protected Flags2 currentModel;
    /**
     * Textfield where the user can specify a maximum size for deselection.
     */
    protected JTextField sizeField = new JTextField(strings[4]);
    /**
     * Button that starts the deselection of oversized elements.
     */
    protected JButton selectButton;
    /**
     * Mirrors the branch option of the application context.
     */
    protected JCheckBox branchCheckBox = new JCheckBox(strings[6]);

    public ChangeNotifier getNotifier() {
        return notifier;
    }
    protected ChangeNotifier notifier = new ChangeNotifier();

    /**
     * Constructs the panel.
     */
    public SelectionPanel3() {
        super(Orientation.Horizontal, 0, null);
        try {
            AppContext3 ap = AppContext3.getInstance();

            view = new FeatureView();
            view.getNotifier().addListener(this);
            addComponent(view, 10);

            BasePanel parent = addPanel(4, null, 0);

            parent.addComponent(statusLabel, 0);
            statusLabel.setForeground(Color.blue);
            statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());

            addButton = parent.addButton(strings[11], this, 0);
            deleteButton = parent.addButton(strings[8], this, 0);

            BasePanel samplePanel = parent.addPanel(0, null, 0);
            samplePanel.setBorder(BorderFactory.createRaisedBevelBorder());
            selectButton = samplePanel.addButton(strings[10], this, 0);
            samplePanel.addLabeled(new JLabel(strings[3]), 0, sizeField, 9);

            parent.addGap(10);
            parent.addLabel(strings[7], 2, 0);
            parent.addGap(10);

            BasePanel optionPanel = parent.addPanel(0, null, 0);
            optionPanel.addComponent(new JLabel(strings[5]), 0);
            optionPanel.addComponent(new JLabel(strings[9]), 0);
            optionPanel.addComponent(branchCheckBox, 0);
            branchCheckBox.addActionListener(this);
            branchCheckBox.setSelected(ap.updateBranchOption);

            LayoutUtil.configure(this, -2, null, true);
            EventBus.getInstance().addListener(this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void onEvent(AppEvent eventID, Object sender, Object data) {
        try {
            if (eventID == AppEvent.UpdateBranchOptionChanged) {
                AppContext3 ap = AppContext3.getInstance();

                branchCheckBox.setSelected(ap.updateBranchOption);
            }
        } catch (Exception e) {
            ErrorLog.log(e);

        }
    }

    /**
     * Forwards an event raised by the <code>view</code> object to all clients
     * registered at the <code>notifier</code> object.
     *
     * @param sender object that raised the event
     * @param data user data
     */
    public void onChange(Object sender, Object data) {
        try {

            if (sender == view) {
                notifier.notifyListeners(this, null);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Assigns a model to the panel and update the display.
     *
     * @param model the model to assign
     */
    public void setModel(Flags2 model) {
        currentModel = model;
        view.setModel(model);
        repaint();
    }

    public void setFeature(DataTable feature) {
        try {
            currentFeature = feature;
            view.setFeature(feature);

            if (currentFeature != null) {
                Extent ext = currentFeature.getExtent();

                double w = ext.width;
                double h = ext.height;
                double size = Math.sqrt(0.000001 + w * w + h * h);

                double ang = (double) 180 * Math.atan2(h, w) / 3.1416;

                statusLabel.setText(strings[12] + Integer.toString((int) (0.5 + size)) + strings[13]);
            } else {
                statusLabel.setText(" ");
            }
            repaint();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Reads the maximum size from <code>sizeField</code>, clears the values of
     * the current feature's elements that exceed it, clears the matching
     * entries in the data table, and notifies all clients registered at the
     * <code>notifier</code> object.
     *
     */
    protected void deselectLargeElements() {
        boolean stop = AppConfig.stopFlag;
        try {
            if (currentFeature == null) {
                return;
            }

            double maxSize = FieldParser.parse(sizeField, 20, 5, 500);
            maxSize = (float)maxSize;
            IntList items = new IntList();
            int count = 0;

            int xpos = currentFeature.getColumns().indexOf(strings[2], strings[1]);
            int ypos = currentFeature.getColumns().indexOf(strings[2], strings[0]);

            Controller ctrl = Controller.getInstance();
            ctrl.setFeature(currentFeature);

            for (int i = 0; i < currentFeature.getTraceCount(); i++) {
                Sample en = currentFeature.getTrace(i).getSample();

                boolean deselect = false;
                if (en.count >= 1 && en.size > maxSize) {
                    deselect = true;
                }

                if (deselect) {
                    currentFeature.getTrace(i).getValues().set(xpos, -9999.0F);
                    int en2 = currentFeature.getTrace(i).getValues().getInt(ypos);

                    items.set(count++, en2);
                }

                if (stop) {
                    break;
                }
            }

            if (count > 0) {
                AppContext3 ap = AppContext3.getInstance();

                DataStore rs = ap.getDataStore();
                DataTable2 table = rs.getTable();
                int flagsIndex = table.columnIndex(strings[1]);

                if (count >= 2) {
                    items.sort(count);
                }

                for (int i = 0; i < count; i++) {
                    int posi = items.get(i);

                    table.setValue(posi, flagsIndex, -9999.0F);
                    if (stop) {
                        break;
                    }
                }

                rs.getTable().commit();

                notifier.notifyListeners(this, null);
            }
        } catch (Exception e) {
            ErrorLog.log(e);

        }
    }

    /**
     * Reacts to a button click: <ul> <li><code>selectButton</code>: deselects
     * oversized elements of the feature</li> <li><code>addButton</code>: passes
     * the end point of the feature's extent to the application context</li>
     * <li><code>deleteButton</code>: passes the current feature to the
     * application context</li> <li><code>branchCheckBox</code>: copies the
     * branch option to the application context</li> </ul>.
     *
     * @param e event to react to
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext3 ap = AppContext3.getInstance();
            if (e.getSource() == branchCheckBox) {
                ap.updateBranchOption = branchCheckBox.isSelected();
                EventBus.post(AppEvent.UpdateBranchOptionChanged, this, null);
            } else if (e.getSource() == selectButton) {
                deselectLargeElements();
            } else if (e.getSource() == deleteButton) {
                int rowIndex = PlotHelper.getRowIndex(currentFeature);
                int columnIndex = PlotHelper.getColumnIndex(currentFeature);

                if (rowIndex >= 1) {
                    ap.deleteRow(currentFeature, rowIndex);
                }
                if (columnIndex >= 1) {
                    ap.deleteColumn(currentFeature, columnIndex);
                }
            } else if (e.getSource() == addButton) {
                Extent ext = currentFeature.getExtent();

                double x = ext.x + ext.width;
                double y = ext.y + ext.height;

                int rowIndex = PlotHelper.getRowIndex(currentFeature);
                int columnIndex = PlotHelper.getColumnIndex(currentFeature);

                if (columnIndex >= 1) {
                    ap.addColumnAt(columnIndex, x, y);
                } else if (rowIndex >= 1) {
                    ap.addRowAt(rowIndex, x, y);
                }

            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    private static final String[] strings;

    // string table, each entry XOR-decoded with a five-value cycle
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            int pos = 0;
            while (pos < cs.length) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ mask);
                pos++;
            }
            strings[n] = new String(cs).intern();
        }
    }
}
