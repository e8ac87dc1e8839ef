/*
 * Builds a Swing viewer that opens a JavaSeis dataset chosen in a file field and shows its
 * metadata in tables. When the file field reports a change, onChange calls loadDataset and then
 * updateSubset. loadDataset fills the grid, axis and trace-property tables and rebuilds three
 * combo boxes, one per higher axis. updateSubset passes the selected combo positions to a
 * SubsetBuilder, which fills the subset table. The shared updating flag stops combo events from
 * reaching updateSubset while the boxes are being rebuilt.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

// JavaSeis Viewer — reads a JavaSeis dataset and displays tables of the grid, axes, trace properties and subset.
public class JavaSeisViewerWidget extends JTabbedPane implements ItemListener, ChangeListener3, ConfigurableWidget
{
  // Fields
  protected FileChooserField fileSelector;

  /**
   * Filled by loadDataset with one row per trace property of the opened dataset.
   */
  protected JTable traceTable;

  /**
   * Shows scalar grid and data-format facts as name/value rows; cleared at the start of every
   * load.
   */
  protected JTable gridTable;
  /**
   * Each box holds one entry per index along axis 4, 3 and 2 respectively. Their selected
   * positions, not the displayed values, are what updateSubset passes to select.
   */
  protected JComboBox<String> hypercubeBox, volumeBox, frameBox;
  /**
   * Each label shows the matching axis label string, or table entry 22 when the dataset has too
   * few dimensions for that box.
   */
  protected JLabel hypercubeLabel, volumeLabel, frameLabel;
  /**
   * The axis table has one column per dimension. The subset table is replaced on every
   * updateSubset call.
   */
  protected JTable axisTable, subsetTable;
  /**
   * Reloaded from the current path on each updateSubset call rather than once per dataset.
   */
  protected SubsetBuilder subsetModel;

  /**
   * Starts true so that item events fired while the boxes are being built are ignored until the
   * first successful loadDataset clears it.
   */
  protected boolean updating = true;

  /**
   * Any nonzero value makes every loop in loadDataset stop after its current iteration. It is
   * static, so the setting is shared by all instances.
   */
  public static int abortFlag = 0;

  /**
   * Filled once by the static initializer. Labels, titles and the combo-item format pattern are
   * all looked up by index here.
   */
  private static final String[] STRINGS;

  static {
    // Each entry is decoded in place order, so STRINGS[i] comes from encoded[i]. The 36 entries
    // make indexes 0 to 35 valid, and 35 is the highest index used.
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      STRINGS[index] = decode(encoded[index]);
    }
  }

  // Reverses the XOR obfuscation applied to the string table.
  private static String decode(String encoded)
  {
    // Each character is XORed with one of five keys chosen by its position modulo 5, so the keys
    // repeat every five characters. For example, position 7 gives 7 % 5 = 2 and uses the case 2
    // key. Because XOR undoes itself, applying the same keys twice returns the input.
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 67;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning returns the canonical instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }

  // Constructor
  public JavaSeisViewerWidget()
  {
    // All tables, boxes and labels must exist before createMainPanel runs, because createAxisPanel
    // places them into panels and registers listeners on them.
    traceTable = new JTable();
    gridTable = new JTable();

    subsetTable = new JTable();
    axisTable = new JTable();
    subsetModel = new SubsetBuilder();
    hypercubeBox = new JComboBox<String>();
    volumeBox = new JComboBox<String>();
    frameBox = new JComboBox<String>();
    hypercubeLabel = new JLabel(STRINGS[34], JLabel.RIGHT);
    volumeLabel = new JLabel(STRINGS[34], JLabel.RIGHT);
    frameLabel = new JLabel(STRINGS[34], JLabel.RIGHT);

    // Any exception here is logged and the constructor still completes.
    try {
      addTab(STRINGS[35], createMainPanel());
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * The description and the category both return table entry 7.
   */
  @Override public String getTitle() { return STRINGS[3]; }
  @Override public String getDescription() { return STRINGS[7]; }
  @Override public String getCategory() { return STRINGS[7]; }
  @Override public boolean isAvailable() { return true; }

  // Create the UI
  protected JComponent createMainPanel()
  {
    try {
      // The left side holds the file field above a nested tab pane. The right side holds the combo
      // boxes and the subset table.
      JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      BasePanel panel = BasePanel.create(0, null);
      splitPane.setLeftComponent(panel);

      // This widget is handed to the field, and onChange ignores any source other than
      // fileSelector.
      fileSelector = new FileChooserField(true, false, 0,
        STRINGS[5],
        this);
      panel.addComponent(fileSelector, 0);

      JTabbedPane tabPane = new JTabbedPane();
      panel.addComponent(tabPane, 10);

      tabPane.addTab(STRINGS[6], createTablePanel());
      tabPane.addTab(STRINGS[4], new JScrollPane(traceTable));

      splitPane.setRightComponent(createAxisPanel());

      return splitPane;
    }
    catch (Exception e) {
      ErrorLog.log(e);
      return null;
    }
  }

  // Create the right panel containing the axis dropdowns and subset table.
  protected JComponent createAxisPanel()
  {
    try {
      BasePanel rightPanel = BasePanel.create(5, null);

      BasePanel topPanel = rightPanel.addPanel(3, null, 0);

      BasePanel panel = topPanel.addPanel(3, STRINGS[2], 10);
      panel.addComponent(hypercubeLabel, 0);
      panel.addComponent(hypercubeBox, 4);

      panel = topPanel.addPanel(3, STRINGS[1], 10);
      panel.addComponent(volumeLabel, 0);
      panel.addComponent(volumeBox, 4);

      panel = topPanel.addPanel(3, STRINGS[0], 10);
      panel.addComponent(frameLabel, 0);
      panel.addComponent(frameBox, 4);

      // Listeners are added once here. Events they deliver are dropped while updating is true.
      hypercubeBox.addItemListener(this);
      volumeBox.addItemListener(this);
      frameBox.addItemListener(this);

      rightPanel.addComponent(new JScrollPane(subsetTable), 10);

      return rightPanel;
    }
    catch (Exception e) {
      ErrorLog.log(e);
      return null;
    }
  }

  // Create the panel holding the grid and axis tables.
  protected JComponent createTablePanel()
  {
    try {
      BasePanel panel = BasePanel.create(5, null);
      panel.addComponent(new JScrollPane(gridTable), 10);
      panel.addComponent(new JScrollPane(axisTable), 10);
      return panel;
    }
    catch (Exception e) {
      ErrorLog.log(e);
      return null;
    }
  }

  /**
   * Clears the grid table, then stops early if the path is not a JavaSeis dataset; in that case
   * the axis, trace and subset tables keep their previous models. Otherwise it opens the dataset
   * and builds the grid table, then the axis table, then rebuilds the combo boxes, then builds the
   * trace table, and closes the dataset. Any exception is logged, and the tables built so far stay
   * in place.
   */
  protected void loadDataset()
  {
    try {
      clearGridTable();

      if (!Seisio.isJavaSeis(fileSelector.getPath())) {
        return;
      }

      // Open the dataset.

      Seisio seisIo = new Seisio(fileSelector.getPath());
      seisIo.open("");
      GridDefinition grid = seisIo.getGridDefinition();
      DataDefinition data = seisIo.getDataDefinition();
      long ndims = grid.getNumDimensions();

      // Create and populate the grid table.

      DataTable2 dataTable = new ColumnTable();

      int column1 = dataTable.addColumn(STRINGS[23], ColumnType.Text);
      int column2 = dataTable.addColumn(STRINGS[18], ColumnType.Text);

      // The volumes-per-hypercube row appears only at four or more dimensions. A 3-D dataset gets
      // seven rows and a 4-D or larger one gets eight.
      if (ndims >= 4) {
        int row = dataTable.addRow();
        dataTable.setValue(row, column1, STRINGS[20]);
        dataTable.setValue(row, column2, Long.toString(grid.getNumVolumesPerHypercube()));
      }

      int row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[28]);
      dataTable.setValue(row, column2, Long.toString(grid.getNumFramesPerVolume()));

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[15]);
      dataTable.setValue(row, column2, Long.toString(grid.getNumTracesPerFrame()));

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[11]);
      dataTable.setValue(row, column2, Long.toString(grid.getNumSamplesPerTrace()));

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[25]);
      dataTable.setValue(row, column2, Long.toString(grid.getNumDimensions()));

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[24]);
      dataTable.setValue(row, column2, data.getByteOrderString());

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[19]);
      dataTable.setValue(row, column2, data.getDataTypeString());

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[30]);
      dataTable.setValue(row, column2, data.getTraceFormatString());

      gridTable.setModel(new ResultTableModel(dataTable));

      // Create and populate the axis table.

      dataTable = new ColumnTable();

      column1 = dataTable.addColumn(STRINGS[23], ColumnType.Text);

      // Maps each dimension index to its table column. For example, ndims 3 adds three columns
      // after the name column, each headed by table entry 26 followed by the digit 0, 1 or 2.
      int[] axis_column = new int[(int)ndims];
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        axis_column[source_dim] = dataTable.addColumn(STRINGS[26] +
          Integer.toString(source_dim), ColumnType.Text);
        if (abortFlag != 0) {
          break;
        }
      }

      // Each block from here adds one row whose cells are filled dimension by dimension through
      // axis_column.
      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[14]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], grid.getAxisDomainString(source_dim));
        if (abortFlag != 0) {
          break;
        }
      }

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[21]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], grid.getAxisLabelString(source_dim));
        if (abortFlag != 0) {
          break;
        }
      }

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[8]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], grid.getAxisUnitsString(source_dim));
        if (abortFlag != 0) {
          break;
        }
      }

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[33]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], Long.toString(grid.getAxisLength(source_dim)));
        if (abortFlag != 0) {
          break;
        }
      }

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[12]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], Long.toString(grid.getAxisLogicalDelta(source_dim)));
        if (abortFlag != 0) {
          break;
        }
      }

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[17]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], Long.toString(grid.getAxisLogicalOrigin(source_dim)));
        if (abortFlag != 0) {
          break;
        }
      }

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[27]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], Double.toString(grid.getAxisPhysicalDelta(source_dim)));
        if (abortFlag != 0) {
          break;
        }
      }

      row = dataTable.addRow();
      dataTable.setValue(row, column1, STRINGS[29]);
      for (int source_dim = 0; source_dim < (int)ndims; source_dim++) {
        dataTable.setValue(row, axis_column[source_dim], Double.toString(grid.getAxisPhysicalOrigin(source_dim)));
        if (abortFlag != 0) {
          break;
        }
      }

      axisTable.setModel(new ResultTableModel(dataTable));
      updating = true; // Disable fetching the traces while rebuilding the combo boxes.
      // Removing items and setting the selection both fire item events, and these are dropped
      // because updating was set just above.
      hypercubeBox.removeAllItems();
      volumeBox.removeAllItems();
      frameBox.removeAllItems();

      // The hypercube box reads axis index 4, so it is filled only for five or more dimensions.
      if (ndims < 5) {
        hypercubeLabel.setText(STRINGS[22]);
        hypercubeBox.setEnabled(false);
      }
      else {
        // Origin given in logical index.
        AxisDefinition axis = grid.getAxis(4);
        for (long index = 0; index < axis.getLength(); index++) {
          // Each entry pairs a logical index and a physical value. For example, logical origin 1,
          // delta 2 and index 3 give 1 + 3*2 = 7; physical origin 0.0 and delta 12.5 give 37.5.
          // Both are formatted with pattern entry 31 as an int and a float.
          long logicalindex = axis.getLogicalOrigin() + index * axis.getLogicalDelta();
          double physical = axis.getPhysicalOrigin() + index * axis.getPhysicalDelta();
          String item = String.format(STRINGS[31], (int)logicalindex, (float)physical);

          hypercubeBox.addItem(item);

          if (abortFlag != 0) {
            break;
          }
        }

        // The first entry is selected by default, so updateSubset starts at position 0 on this
        // axis.
        hypercubeBox.setSelectedIndex(0);
        hypercubeLabel.setText(grid.getAxisLabelString(4));
        hypercubeBox.setEnabled(true);
      }

      // The volume box reads axis index 3 and is filled only for four or more dimensions.
      if (ndims < 4) {
        volumeLabel.setText(STRINGS[22]);
        volumeBox.setEnabled(false);
      }
      else {
        AxisDefinition axis = grid.getAxis(3);
        for (long index = 0; index < axis.getLength(); index++) {
          long logicalindex = axis.getLogicalOrigin() + index * axis.getLogicalDelta();
          double physical = axis.getPhysicalOrigin() + index * axis.getPhysicalDelta();
          String item = String.format(STRINGS[31], (int)logicalindex, (float)physical);

          volumeBox.addItem(item);

          if (abortFlag != 0) {
            break;
          }
        }

        volumeBox.setSelectedIndex(0);
        volumeLabel.setText(grid.getAxisLabelString(3));
        volumeBox.setEnabled(true);
      }

      // The frame box reads axis index 2 and is filled only for three or more dimensions.
      if (ndims < 3) {
        frameLabel.setText(STRINGS[22]);
        frameBox.setEnabled(false);
      }
      else {
        AxisDefinition axis = grid.getAxis(2);
        for (long index = 0; index < axis.getLength(); index++) {
          long logicalindex = axis.getLogicalOrigin() + index * axis.getLogicalDelta();
          double physical = axis.getPhysicalOrigin() + index * axis.getPhysicalDelta();
          String item = String.format(STRINGS[31], (int)logicalindex, (float)physical);
          frameBox.addItem(item);

          if (abortFlag != 0) {
            break;
          }
        }

        frameBox.setSelectedIndex(0);
        frameLabel.setText(grid.getAxisLabelString(2));
        frameBox.setEnabled(true);
      }

      // Cleared only after all three boxes are rebuilt. If an exception occurs earlier, updating
      // stays true and combo changes are ignored until a later load succeeds.
      updating = false;

      // Create and populate the trace table.

      PropertyDescription[] traceProperties = seisIo.getTraceProperties().getTraceProperties();

      dataTable = new ColumnTable();

      // Five text columns describe each trace property.
      int countCol = dataTable.addColumn(STRINGS[10], ColumnType.Text);
      int descriptionCol = dataTable.addColumn(STRINGS[13], ColumnType.Text);
      int formatCol = dataTable.addColumn(STRINGS[9], ColumnType.Text);
      int labelCol = dataTable.addColumn(STRINGS[16], ColumnType.Text);
      int offsetCol = dataTable.addColumn(STRINGS[32], ColumnType.Text);

      for (int i = 0; i < traceProperties.length; i++) {
        row = dataTable.addRow();
        // Count and offset are stored through setInt, while the other three columns hold strings.
        dataTable.setInt(row, countCol, traceProperties[i].getCount());
        dataTable.setValue(row, descriptionCol, traceProperties[i].getDescription());
        dataTable.setValue(row, formatCol, traceProperties[i].getFormatString());
        dataTable.setValue(row, labelCol, traceProperties[i].getLabel());
        dataTable.setInt(row, offsetCol, traceProperties[i].getOffset());

        if (abortFlag != 0) {
          break;
        }
      }

      traceTable.setModel(new ResultTableModel(dataTable));

      seisIo.close();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Resets the subset table to an empty model first, so it stays empty when the path does not load
   * or the dataset is not five-dimensional. Only in the five-dimensional case are the hypercube,
   * volume and frame positions passed to select and the resulting table shown.
   */
  protected void updateSubset()
  {
    try {
      subsetTable.setModel(new DefaultTableModel());

      subsetModel.load(fileSelector.getPath());

      if (!subsetModel.isLoaded()) {
        return;
      }

      if (subsetModel.getNumDimensions() == 5) {
        // These are positions in the boxes, counted from 0, not the logical index values shown in
        // the items.
        int hypercube = hypercubeBox.getSelectedIndex();
        int volume = volumeBox.getSelectedIndex();
        int frame = frameBox.getSelectedIndex();
        subsetModel.select(hypercube, volume, frame);
        subsetTable.setModel(new ResultTableModel(subsetModel.getTable()));
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  // ItemListener callback, called when a combo box selection changes
  @Override public void itemStateChanged(ItemEvent event)
  {
    try {
      // This is true during construction and while loadDataset rebuilds the boxes, which keeps
      // those programmatic selections from triggering reloads.
      if (updating) {
        return;
      }
      updateSubset();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  // Clear the grid table
  protected void clearGridTable()
  {
    try {
      gridTable.setModel(new DefaultTableModel());
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  // Called when the file selector reports a change
  public void onChange(Object source, Object file)
  {
    try {
      // Changes reported by any other source are ignored.
      if (source != fileSelector) {
        return;
      }

      // loadDataset must run first so that the boxes are filled and updating is cleared before
      // updateSubset reads the selected positions.
      loadDataset();

      updateSubset();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
