/*
 * Builds a split pane whose left side lets the user pick a data-store table, three of its columns
 * and variogram settings, and whose right side plots a kriged surface. A button press goes through
 * actionPerformed to one of three runners. Each runner clears the previous models, reads
 * qualifying rows into xCoords, yCoords and values with collectSamples, builds one surface from
 * them and hands it to addResultLayers for drawing. The sample arrays and bounds accumulators are
 * shared state that every run rewrites. Selecting a table refreshes the column choices through
 * onChange, and the load button re-reads the table list.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Widget for testing Kriging implementation
 */
public class KrigingTestWidget extends JSplitPane implements ActionListener, ChangeListener3, RefreshListener, ItemListener, ConfigurableWidget {
    /**
     * Holds table names from the data store, not columns. Changing its selection repopulates the
     * three column selectors below.
     */
    protected ColumnSelector xColumnSelector = new ColumnSelector();
    protected JButton loadButton; // Load sample data
    
    // Input fields
    protected ColumnSelector xSelector = new ColumnSelector();
    protected ColumnSelector ySelector = new ColumnSelector();
    protected ColumnSelector valueSelector = new ColumnSelector();
    protected JTextField nuggetField = new JTextField("");
    /**
     * These fields read from the static string table during instance initialisation. The static
     * block has already filled that table, because static initialisation finishes before any
     * instance is built.
     */
    protected JTextField rangeField = new JTextField(strings[4]);
    protected JTextField sillField = new JTextField(strings[3]);
    protected JTextField lagDistanceField = new JTextField(strings[5]);
    
    protected ActionPanel plotPanel = new ActionPanel(true);
    protected JButton sphericalButton;
    protected JButton linearButton;
    protected JButton exponentialButton;

    // Current samples
    protected BoundsAccumulator xStats = new BoundsAccumulator();
    protected BoundsAccumulator yStats = new BoundsAccumulator();
    /**
     * Parallel arrays with one entry per accepted row. They stay null when no row qualifies, and
     * the runners use that to detect an empty sample set.
     */
    protected double[] xCoords = null;
    protected double[] yCoords = null;
    protected double[] values = null;

    // Different kriging models
    protected SphericalSurface sphericalModel = null;
    protected LinearSurface linearModel = null;
    protected ExponentialSurface exponentialModel = null;
    
    /**
     * Filled once by the static block below. Labels, tab titles and getters index into it by
     * position, so the order of its entries matters.
     */
    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with one of five masks, chosen by its position modulo 5, so
            // positions 0, 5 and 10 share a mask. An empty entry passes through unchanged.
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning makes equal decoded entries share one String instance.
            strings[index] = new String(chars).intern();
        }
    }
    
    @Override
    public String getTitle() {
        return KrigingTestWidget.strings[23];
    }


    @Override
    public String getDescription() {
        return KrigingTestWidget.strings[6];
    }


    @Override
    public String getCategory() {
        // Returns the same entry as getDescription.
        return KrigingTestWidget.strings[6];
    }


    @Override
    public boolean isAvailable() {
        return true;
    }


    ///////////////////////////////////////////////////////////////////////////////

    public KrigingTestWidget() {
        // A horizontal split puts the controls on the left and the plot on the right.
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            this.setRightComponent(plotPanel);

            // createControlPanel logs and returns null if building fails, in which case the left
            // side has no component.
            this.setLeftComponent(this.createControlPanel());

            // Registers for application events, but onEvent ignores every event it receives.
            EventBus.getInstance().addListener(this);
            // Must run after createControlPanel, because it fills xColumnSelector and the three
            // column selectors that the panel creates.
            loadData();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    public JComponent createControlPanel() {
        try {

            BasePanel controlPanel = new BasePanel(Orientation.Vertical, 0, null);
            
            // Table selector
            BasePanel tablePanel = controlPanel.addPanel(0, KrigingTestWidget.strings[11], 0);
            tablePanel.addComponent(xColumnSelector, 0);
            // Registering here is what routes a new table choice to onChange.
            xColumnSelector.getNotifier().addListener(this);
            loadButton = tablePanel.addButton(KrigingTestWidget.strings[15], this, 0);

            // Column selectors
            FormGrid grid = controlPanel.addGrid(0, KrigingTestWidget.strings[22], 0);
            grid.addRow(0, new JLabel(KrigingTestWidget.strings[16]), xSelector);
            grid.addRow(1, new JLabel(KrigingTestWidget.strings[9]), ySelector);
            grid.addRow(2, new JLabel(KrigingTestWidget.strings[21]), valueSelector);
            grid.addRow(3, new JLabel(KrigingTestWidget.strings[20]), lagDistanceField);
            // These three selectors also report to onChange, which ignores them; only a table
            // change triggers any work there.
            xSelector.getNotifier().addListener(this);
            ySelector.getNotifier().addListener(this);
            valueSelector.getNotifier().addListener(this);
            xSelector.setSelectedValue("");
            ySelector.setSelectedValue("");
            valueSelector.setSelectedValue(KrigingTestWidget.strings[17]);

            // Property sheets
            JTabbedPane tabbedPane = new JTabbedPane();

            // Spherical
            sphericalButton = new JButton(KrigingTestWidget.strings[10]);
            sphericalButton.addActionListener(this);
            FormGrid sphericalGrid = new FormGrid(0, null);
            sphericalGrid.addRow(0, new JLabel(KrigingTestWidget.strings[12]), nuggetField);
            sphericalGrid.addRow(1, new JLabel(KrigingTestWidget.strings[8]), rangeField);
            sphericalGrid.addRow(2, new JLabel(KrigingTestWidget.strings[14]), sillField);
            // A one-space label keeps the button aligned in the value column of the grid.
            sphericalGrid.addRow(3, new JLabel(" "), sphericalButton);
            tabbedPane.addTab(KrigingTestWidget.strings[2], sphericalGrid);

            // Linear
            BasePanel linearPanel = controlPanel.addPanel(0, null, 0);
            linearButton = linearPanel.addButton(KrigingTestWidget.strings[13], this, 0);
            linearPanel.addGap(10);
            tabbedPane.addTab(KrigingTestWidget.strings[19], linearPanel);

            // Exponential
            BasePanel exponentialPanel = controlPanel.addPanel(0, null, 0);
            exponentialButton = exponentialPanel.addButton(KrigingTestWidget.strings[18], this, 0);
            exponentialPanel.addGap(10);
            tabbedPane.addTab(KrigingTestWidget.strings[0], exponentialPanel);
            controlPanel.addComponent(tabbedPane, 0);
            controlPanel.addGap(10);

            return controlPanel;
        } catch (Exception e) {
            ErrorLog.log(e);
        }

        // Reached only after an exception has been logged.
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////

    // Load sample data
    protected void loadData() {
        try {
            ArrayList<String> tableNames = AppContext3.getInstance().getDataStore().getTableNames();
            // Replaces the table list, then refreshes the columns for whichever table is now
            // selected.
            this.xColumnSelector.setItems(tableNames);

            this.updateColumnLists();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    protected void updateColumnLists() {
        try {
            DataStore dcc = AppContext3.getInstance().getDataStore();
            // With no tables in the store, all three column selectors are emptied and no column
            // lookup is attempted.
            if (dcc.getTableNames().size() < 1) {
                this.xSelector.setItems(new ArrayList<String>());
                this.ySelector.setItems(new ArrayList<String>());
                this.valueSelector.setItems(new ArrayList<String>());
                return;
            }

            // All three selectors receive the same list, so any column can serve as x, y or value.
            ArrayList<String> columnNames = dcc.getColumnNames(this.xColumnSelector.getSelectedValue());
            this.xSelector.setItems(columnNames);
            this.ySelector.setItems(columnNames);
            this.valueSelector.setItems(columnNames);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    protected void addResultLayers() {
        try {
            AxisPanel axisPanel = plotPanel.getAxisPanel();
            // Clearing first ensures that only the surfaces from the current run are drawn.
            axisPanel.clear();
            // Every runner calls clearModels before building, so normally only one of these
            // branches runs. If more than one model were set, the status text would show the last
            // one added.
            if (sphericalModel != null) {
                this.plotPanel.setStatusText(KrigingTestWidget.strings[2]);
                axisPanel.addLayer(sphericalModel, -9999);
            }
            if (linearModel != null) {
                this.plotPanel.setStatusText(KrigingTestWidget.strings[1]);
                axisPanel.addLayer(linearModel, -9999);
            }
            if (exponentialModel != null) {
                this.plotPanel.setStatusText(KrigingTestWidget.strings[0]);
                axisPanel.addLayer(exponentialModel, -9999);
            }
            axisPanel.getLayerOptions().setLayerType(LayerType.Basemap);
            // Redraws once, after all layers and the layer type are in place.
            axisPanel.redraw();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    protected void collectSamples() {
        // Read once per call. When it is nonzero, both loops below stop after their first row.
        int flag = RuntimeFlags.flag;
        try {
            // Resetting before any reading means a failed or empty run leaves no samples or bounds
            // from an earlier run.
            this.xStats.reset();
            this.yStats.reset();
            xCoords = null;
            yCoords = null;
            values = null;

            // Read sample control points
            AppContext3 context = AppContext3.getInstance();
            String tableName = this.xColumnSelector.getSelectedValue();
            String xColumnName = this.xSelector.getSelectedValue();
            String yColumnName = this.ySelector.getSelectedValue();
            String vColumnName = this.valueSelector.getSelectedValue();
            // The query text comes from a table entry formatted with the selected table name.
            String query = String.format(KrigingTestWidget.strings[7], tableName);
            DataTable2 paramTable = context.getDataStore().query(tableName, query, ColumnNames.DEFAULT);
            ArrayList<Integer> validRows = new ArrayList<Integer>();
            int xColumn = paramTable.columnIndex(xColumnName);
            int yColumn = paramTable.columnIndex(yColumnName);
            int vColumn = paramTable.columnIndex(vColumnName);
            for (int rowIndex = 0; rowIndex < paramTable.getRowCount(); ++rowIndex) {
                String xString = paramTable.getText(rowIndex, xColumn);
                String yString = paramTable.getText(rowIndex, yColumn);
                String vString = paramTable.getText(rowIndex, vColumn);
                boolean allFilled = xString.length() > 0 && yString.length() > 0 && vString.length() > 0;
                boolean allValid = allFilled;
                // A row is kept only when all three cells parse as doubles. An empty or
                // non-numeric cell makes parseDouble throw, and the catch marks the row invalid.
                try {
                    double x = Double.parseDouble(xString);
                    double y = Double.parseDouble(yString);
                    double v = Double.parseDouble(vString);
                    allValid = true;
                } catch (Exception e) { allValid = false; }
                if (allValid) {
                    validRows.add(new Integer(rowIndex));
                }
                if (flag != 0) {
                    break;
                }
            }
            // Returns with the arrays still null, which is the signal the runners check.
            if (validRows.size() < 1) {
                return;
            }

            // The first pass only counts valid rows, so the arrays can be sized exactly. For
            // example, 7 rows with 5 valid give arrays of length 5.
            xCoords = new double[validRows.size()];
            yCoords = new double[validRows.size()];
            values = new double[validRows.size()];
            int validRowIndex = 0;
            for (Integer index : validRows) {
                int rowIndex = index.intValue();
                // Values are re-read with getDouble rather than reusing the parsed doubles; only
                // rows that passed parsing reach this point.
                xCoords[validRowIndex] = paramTable.getDouble(rowIndex, xColumn);
                yCoords[validRowIndex] = paramTable.getDouble(rowIndex, yColumn);
                values[validRowIndex] = paramTable.getDouble(rowIndex, vColumn);
                // Bounds accumulate over accepted points only, and are padded once after the loop.
                this.xStats.add(xCoords[validRowIndex]);
                this.yStats.add(yCoords[validRowIndex]);
                ++validRowIndex;
                if (flag != 0) {
                    break;
                }
            }

            double boundsPadding = 10.0;
            // Both axes get the same padding value, applied after every point has been added.
            this.xStats.expand(boundsPadding);
            this.yStats.expand(boundsPadding);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    protected void runExponentialKriging() {

        try {
            this.clearModels();
            
            // Get control points
            this.collectSamples();
            // Stops before building a model when collectSamples found no usable rows, so no
            // exponential layer is added.
            if (xCoords == null) { // No samples found?
                return;
            }

            exponentialModel = new ExponentialSurface();
            // Set before setSamples and computeSurface so that it is already in effect when the
            // surface is computed.
            exponentialModel.disableDebugLayers = true;
            // Evaluate the model for the samples
            exponentialModel.setSamples(xCoords, yCoords, values);

            // Reads the lag distance with the same arguments as the other two runners, so all
            // three models interpret this field the same way.
            double lagDistance = FieldParser.readDouble(lagDistanceField, 100.0, 20.0, 2000.0);
            exponentialModel.computeSurface(2000, lagDistance, true);

            this.addResultLayers();
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    ///////////////////////////////////////////////////////////////////////////////
    protected void runLinearKriging() {

        try {
            this.clearModels();
            // Get control points
            this.collectSamples();
            // Without samples the runner returns, and the plot keeps whatever addResultLayers last
            // drew.
            if (xCoords == null) { // No samples found?
                return;
            }

            linearModel = new LinearSurface();            
            // Evaluate the model for the samples
            linearModel.setSamples(xCoords, yCoords, values);

            double lagDistance = FieldParser.readDouble(lagDistanceField, 100.0, 20.0, 2000.0);
            // Unlike the exponential runner, this call passes no third argument.
            linearModel.computeSurface(2000, lagDistance);

            this.addResultLayers();
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    ///////////////////////////////////////////////////////////////////////////////
    protected void runSphericalKriging() {

        try {
            // Read in field settings
            this.clearModels();
            // Get control points
            this.collectSamples();

            // Read here, before the sample check, but used only after a model is built.
            double lagDistance = FieldParser.readDouble(lagDistanceField, 100.0, 20.0, 2000.0);
                       
            if (xCoords == null) { // No samples found?
                return;
            }

            sphericalModel = new SphericalSurface();
            
            // Evaluate the model for the samples
            sphericalModel.setSamples(xCoords, yCoords, values);

            // Nugget, range and sill are each read with their own numbers. They are passed to
            // setVariogram, which must be called before computeSurface uses them.
            double nugget = FieldParser.readDouble(nuggetField, 0.0, 0.0, 100.0);
            double range = FieldParser.readDouble(rangeField, 10.0, 1.0, 100.0);
            double sill = FieldParser.readDouble(sillField, 100.0, 1.0, 50000.0);
            sphericalModel.setVariogram(nugget, range, sill);

            sphericalModel.computeSurface(2000, lagDistance);

            // Drawn only when the computation completes; an exception skips straight to the log.
            this.addResultLayers();
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    ///////////////////////////////////////////////////////////////////////////////

    protected void clearModels() {
        // Nulling all three first ensures that addResultLayers draws only the model the current
        // runner builds.
        sphericalModel = null;
        linearModel = null;
        exponentialModel = null;
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    //  Implement ChangeListener Events
    ///////////////////////////////////////////////////////////////////////////////
    public void onEvent(AppEvent event, Object sender, Object data) {
    } // method

    ///////////////////////////////////////////////////////////////////////////////
    //  Implement OnSelectionChanged Events
    ///////////////////////////////////////////////////////////////////////////////
    public void onChange(Object sender, Object data) {
        try {
            // Only a change of table requires new column lists. Column selector changes are read
            // later, when a run starts.
            if (sender == xColumnSelector) {
                this.updateColumnLists();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    } // method

    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void itemStateChanged(ItemEvent event) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Sources are compared by identity, so only these four button fields trigger work; any
            // other source is ignored.
            if (event.getSource() == loadButton) {
                loadData();
            } else if (event.getSource() == linearButton) {
                runLinearKriging();
            } else if (event.getSource() == exponentialButton) {
                runExponentialKriging();
            } else if (event.getSource() == sphericalButton) {
                runSphericalKriging();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    } // actionPerformed

} // class
