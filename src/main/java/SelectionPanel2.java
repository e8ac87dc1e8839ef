/*
 * Chooses which configuration of the current DataSeries is shown as a layer in an ActionPanel's
 * axis panel. The mode combo picks the whole series, one step by index, all steps up to an index,
 * or the step at a typed value; the value combo and text field are enabled only for the modes that
 * read them. Combo selection events and action events from the field, checkboxes and apply button
 * all lead to applyChanges, which rebuilds the axis layers between beginUpdate and endUpdate.
 * populateValues fills the value combo from the series and must run before the index modes can
 * select anything.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SelectionPanel2 extends BasePanel implements ActionListener, ItemListener
{
	public ActionPanel optionsPanel;

	public JComboBox<String> modeCombo = new JComboBox<>();
	public JComboBox<String> valueCombo = new JComboBox<>();
	public JTextField valueField = new JTextField("");
	public JCheckBox labelCheck = new JCheckBox(strings[4]);
	public JCheckBox extraCheck = new JCheckBox(strings[8]);
	public JButton applyButton;
	/**
	 * While this is true, itemStateChanged returns at once without re-enabling controls or
	 * applying changes.
	 */
	public boolean updating = false;

	final AppWindow parent;

	public SelectionPanel2(AppWindow parent2, boolean fixedMode)
	{
	    super(Orientation.Vertical, 0, null);
		this.parent = parent2;
	try {
		BasePanel panel1 = this.addPanel(0, null, 0);
		{
			panel1.addComponent(this.modeCombo, 0);
			panel1.addComponent(new JLabel(strings[0]), 0);
			panel1.addComponent(this.valueCombo, 2);
			panel1.addComponent(new JLabel(strings[5]), 0);
			panel1.addComponent(this.valueField, 2);
			this.modeCombo.addItem(strings[7]);
			this.modeCombo.addItem(strings[2]);
			this.modeCombo.addItem(strings[3]);
			this.modeCombo.addItem(strings[6]);
			this.modeCombo.setSelectedIndex(0);
			// Listeners are attached only after the items are added and index 0 is selected, so
			// building the combo does not trigger applyChanges.
			this.modeCombo.addItemListener(this);
			this.valueCombo.addItemListener(this);
			this.valueField.addActionListener(this);
			// Initial enabling follows the same rule as itemStateChanged: with index 0 selected,
			// both the field and the value combo start disabled.
			this.valueField.setEnabled(this.modeCombo.getSelectedIndex() == 3);
			this.valueCombo.setEnabled(this.modeCombo.getSelectedIndex() == 1 ||
				this.modeCombo.getSelectedIndex() == 2);
		}

		BasePanel panel2 = this.addPanel(0, null, 0);
		{
			panel2.addComponent(this.extraCheck, 0);
			this.extraCheck.addActionListener(this);
			panel2.addComponent(this.labelCheck, 0);
			this.labelCheck.addActionListener(this);
			this.applyButton = panel2.addButton(strings[1], this, 0);
			panel2.addGap(10);
		}

		LayoutUtil.configure(panel1, -2, null, true);
		LayoutUtil.configure(panel2, -2, null, true);
		this.optionsPanel = new ActionPanel(true);
		this.optionsPanel.setPanEnabled(true, true);
		this.optionsPanel.setZoomEnabled(true, true);
		this.addComponent(this.optionsPanel, 10);
	}
	catch (Exception e) { ErrorLog.log(e); }
	}

	public void populateValues()
	{
		boolean loopGuard = AppWindow.loopGuard;
	try {
		DataSeries dataSeries = AppContext3.getInstance().getDataSeries();
		this.valueCombo.removeAllItems();
		if (dataSeries == null)
		{
			return;
		}
		// Entry i shows start + i × step; for example, start 0.5 and step 0.25 give "0.5", "0.75",
		// "1.0".
		for (int i = 0; i < dataSeries.getCount(); i++)
		{
			double d = dataSeries.getStart() + i * dataSeries.getStep();
			this.valueCombo.addItem(Double.toString(d));
			if (loopGuard)
			{
				break;
			}
		}
		// An empty series leaves the combo empty, and selecting index 0 then throws
		// IllegalArgumentException, which the catch logs.
		this.valueCombo.setSelectedIndex(0);
	}
	catch (Exception e) { ErrorLog.log(e); }
	}

	public void applyChanges()
	{
	try {
		DataSeries dataSeries = AppContext3.getInstance().getDataSeries();
		AxisPanel axisPanel = this.optionsPanel.getAxisPanel();
		// The early return for a missing series still calls endUpdate, so each beginUpdate is
		// matched.
		axisPanel.beginUpdate();
		if (dataSeries == null)
		{
			axisPanel.endUpdate();
			return;
		}
		Config configSetting = null;
		if (this.modeCombo.getSelectedIndex() == 0)
		{
			configSetting = dataSeries.getFull();
		}
		if (this.modeCombo.getSelectedIndex() == 1)
		{
			// The value combo's selected position is passed through unchanged; it is -1 when the
			// combo is empty.
			configSetting = dataSeries.getAtIndex(this.valueCombo.
				getSelectedIndex());
		}
		if (this.modeCombo.getSelectedIndex() == 2)
		{
			configSetting = dataSeries.getUpToIndex(this.valueCombo.
				getSelectedIndex());
		}
		if (this.modeCombo.getSelectedIndex() == 3)
		{
			// The field text is parsed with 0.0 and the bounds 0.0 and 100000.0 passed to
			// readDouble, then narrowed to float.
			configSetting = dataSeries.getAtValue((float)FieldParser.readDouble(this.valueField, 0.0, 
				0.0, 100000.0));
		}
		// If no mode produced a configuration, no data layer is added, but the optional layers and
		// the layer type are still applied.
		if (configSetting != null)
		{
			configSetting.visible = true;
			axisPanel.addLayer(configSetting, 0);
		}
		if (this.labelCheck.isSelected())
		{
			// Each optional layer has its own try block, so a failure only prints a trace and does
			// not skip the other layer, the layer type or endUpdate.
			try {
				axisPanel.addLayer(Constants.createLayer(strings[10]), 0);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		if (this.extraCheck.isSelected())
		{
			try {
				axisPanel.addLayer(Constants.createLayer(strings[9]), 0);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		axisPanel.getLayerOptions().setLayerType(LayerType.Basemap);
		axisPanel.endUpdate();
	}
	catch (Exception e) { ErrorLog.log(e); }
	}

	public void itemStateChanged(ItemEvent e)
	{
	try {
		if (this.updating)
		{
			return;
		}
		this.valueField.setEnabled(this.modeCombo.getSelectedIndex() == 3);
		this.valueCombo.setEnabled(this.modeCombo.getSelectedIndex() == 1 || 
			this.modeCombo.getSelectedIndex() == 2);
		// Events from either combo reapply the view; Swing sends both a deselect and a select
		// event per change, so applyChanges runs twice.
		if (e.getSource() == this.modeCombo)
		{
			this.applyChanges();
		}
		if (e.getSource() == this.valueCombo)
		{
			this.applyChanges();
		}
	}
	catch (Exception e2) { ErrorLog.log(e2); }
	}

	/**
	 * This receives Enter in the value field, clicks on both checkboxes and the apply button,
	 * which was created with this panel passed as its listener argument.
	 */
	public void actionPerformed(ActionEvent e)
	{
	try {
		this.applyChanges();
	}
	catch (Exception e2) { ErrorLog.log(e2); }
	}

	private static final String[] strings;
	static
	{
       // Eleven slots are filled with the same scheme as the other tables, using this class's own
       // five masks. State 9 stores the last slot and publishes the array.
       String[] s = new String[11];
       int index = 0;
       String cur = "";
       int state = -1;
       decode:
       while (true) {
          int prev = state;
          char[] buf = cur.toCharArray();
          for (int i = 0, len = buf.length; i < len; i++) {
             char c = buf[i];
             char mask = 0;
             switch (i % 5) {
                case 0:
                   mask = 89;
                   break;
                case 1:
                   mask = 16;
                   break;
                case 2:
                   mask = 21;
                   break;
                case 3:
                   mask = 3;
                   break;
                default:
                   mask = 24;
                   break;
             }
             buf[i] = (char)(c ^ mask);
          }
          String str = new String(buf).intern();
          switch (prev) {
          case -1:
             s[index] = str;
             index = 1;
             cur = "";
             state = 0;
             break;
          case 0:
             s[index] = str;
             index = 2;
             cur = "";
             state = 1;
             break;
          case 1:
             s[index] = str;
             index = 3;
             cur = "";
             state = 2;
             break;
          case 2:
             s[index] = str;
             index = 4;
             cur = "";
             state = 3;
             break;
          case 3:
             s[index] = str;
             index = 5;
             cur = "";
             state = 4;
             break;
          case 4:
             s[index] = str;
             index = 6;
             cur = "";
             state = 5;
             break;
          case 5:
             s[index] = str;
             index = 7;
             cur = "";
             state = 6;
             break;
          case 6:
             s[index] = str;
             index = 8;
             cur = "";
             state = 7;
             break;
          case 7:
             s[index] = str;
             index = 9;
             cur = "";
             state = 8;
             break;
          case 8:
             s[index] = str;
             index = 10;
             cur = "";
             state = 9;
             break;
          case 9:
             s[index] = str;
             strings = s;
             break decode;
          }
       }
    }
}
