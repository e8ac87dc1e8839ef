import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class RangeFilterPanel extends JSplitPane implements ActionListener, ChangeListener3
{
	/// <member name="RangeFilterPanel">
	/// Constructor
	/// </member>
	///
	/// <param name="model">
	/// The data store providing the data to display
	/// </param>
	public RangeFilterPanel(final DataStore model, final String type, final AppState state)
	{
		// call the super
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			// save the parameters
			dataSource = model;
			settings = state;
			mode = type;

			// and that
			rangeEnabled = (mode.equalsIgnoreCase(strings[0]) || mode.equalsIgnoreCase(strings[3]));

			// right side has the session model
			setRightComponent(controlPane);

			// left side has the input panel
			setLeftComponent(leftPanel);
			leftPanel.addPage(strings[1], createInputPanel());

			// make sure are fully up to date
			reloadLists();
		}
		catch (Exception e)
		{
			// indicate what happened
			ErrorLog.log(e);
		}
	} // End RangeFilterPanel constructor

	// State parameters
	/// <member name="mode">
	/// A string containing the current selected mode.
	/// </member>
	public String mode;

	/// <member name="rangeEnabled">
	/// A boolean flag indicating whether the current filter mode supports range entry.
	/// </member>
	protected boolean rangeEnabled = false;

	/// <member name="settings">
	/// A reference to the app settings, passed in to this class during
	/// the construction.
	/// </member>
	protected AppState settings;

	/// <member name="dataSource">
	/// A reference to the data store, passed in to this class during
	/// the construction.
	/// </member>
	protected DataStore dataSource;

	/// <member name="names">
	/// The cached set of column names to display in the panel.
	/// </member>
	protected ArrayList<String> names = null;

	/// <member name="currentLayer">
	/// The data matching the current query.
	/// </member>
	protected DataTable2 currentLayer = null;

	/// <member name="currentFeature">
	/// The layer used to display the features currently selected.
	/// </member>
	protected Layer2 currentFeature;

	// Display Elements
	/// <member name="controlPane">
	/// The control pane that will be used to configure the graphical
	/// display on the right hand side of this panel.
	/// </member>
	protected ActionPanel controlPane = new ActionPanel(false);

	/// <member name="clickListener">
	/// The object that will be registered to listen for mouse events over the map.
	/// </member>
	protected MouseClickListener clickListener = new MouseClickListener(1);

	/// <member name="leftPanel">
	/// The panel holding the input controls on the left side of
	/// this panel.
	/// </member>
	protected OptionsPanel leftPanel = new OptionsPanel();

	// Select Table
	/// <member name="sourceList">
	/// A list control containing the names of the source table column
	/// that will be used when filtering data.
	/// </member>
	protected ColumnSelector sourceList = new ColumnSelector();

	/// <member name="targetList">
	/// A list control containing the names of the target table column
	/// that will be used when filtering data.
	/// </member>
	protected ColumnSelector targetList = new ColumnSelector();

	/// <member name="fieldList">
	/// A list control containing the names of the target table column
	/// that will be used when modifying symbology.
	/// </member>
	protected ColumnSelector fieldList = new ColumnSelector();

	/// <member name="refreshButton">
	/// This button can be used to reload the options in the field
	/// lists when the source data has changed.
	/// </member>
	protected JButton refreshButton = new JButton(strings[6]);

	/// <member name="applyButton">
	/// Click this button to apply the display options selected by the
	/// user.
	/// </member>
	protected JButton applyButton = new JButton(strings[5]);

	/// <member name="basemapCheck">
	/// Check this to display the layer as a basemap layer.
	/// </member>
	protected JCheckBox basemapCheck = new JCheckBox(strings[8]);

	// Range Panel
	/// <member name="rangeCheck">
	/// Check this enable filtering using the range settings.
	/// </member>
	protected JCheckBox rangeCheck = new JCheckBox(strings[2]);

	/// <member name="rangeValueList">
	/// A list box containing the field to use for range assessment
	/// </member>
	protected ColumnSelector rangeValueList = new ColumnSelector();

	/// <member name="minValueField">
	/// A box used to input the minimum
	/// </member>
	protected JTextField minValueField = new JTextField(strings[7]);

	/// <member name="maxValueField">
	/// A box used to input the maximum
	/// </member>
	protected JTextField maxValueField = new JTextField(strings[4]);


	/// <member name="createRangePanel">
	/// This method will create the range display panel.
	/// </member>
	protected JComponent createRangePanel()
	{
		try
		{
			// create the root panel
			BasePanel rootPanel = new BasePanel(Orientation.Vertical, 0, strings[13]);

			// make sure the checkbox is inactive
			rootPanel.addComponent(rangeCheck, 0);
			rangeCheck.setSelected(false);

			// and create the range panel
			BasePanel panel = rootPanel.addPanel(Orientation.Horizontal, 0, null, 0);
			panel.addLabel(strings[12], 2, 0);
			panel.addComponent(rangeValueList, 10);

			// add the minimum
			rootPanel.addLabel(strings[14], 2, 0);

			// add the maximum
			panel = rootPanel.addPanel(Orientation.Horizontal, 0, null, 0);
			panel.addComponent(minValueField, 10);
			panel.addLabel(strings[15], 2, 0);
			panel.addComponent(maxValueField, 10);

			// align the components
			LayoutUtil.configure(rootPanel, -2, null, true);

			// return the component
			return rootPanel;
		}
		catch (Exception e)
		{
			// print it
			ErrorLog.log(e);
			return null;
		}
	} // End createRangePanel()

	/// <member name="createInputPanel">
	/// This object will create the input panel on the left half of
	/// this panel.
	/// </member>
	protected JComponent createInputPanel()
	{
		try
		{
			// add this as a listener for the source, target and field lists
			sourceList.getNotifier().addListener(this);
			targetList.getNotifier().addListener(this);
			fieldList.getNotifier().addListener(this);

			// form the panel
			BasePanel panel = new BasePanel(Orientation.Vertical, 3, null);

			// add the list refresh button
			panel.addComponent(refreshButton, 0);
			refreshButton.addActionListener(this);

			// start a panel for the columns
			FormGrid grid = panel.addGrid(0, strings[18], 0);

			// add the item to the form grid
			int row=0;
			grid.add(new JLabel(strings[17]),row,0,1.0,0.0);
			grid.add(sourceList,row,1,1.0,10.0);
			row++;
			grid.add(new JLabel(strings[19]),row,0,1.0,0.0);
			grid.add(targetList,row,1,1.0,10.0);
			row++;
			grid.add(new JLabel(strings[16]),row,0,1.0,0.0);
			grid.add(fieldList,row,1,1.0,10.0);

			// align the remaining components
			LayoutUtil.configure(grid, -2, null, true);

			// add the range panel
			panel.addComponent(createRangePanel(), 0);

			// add the basemap check box
			panel.addComponent(basemapCheck, 0);

			// add the apply button with a trailing fill
			panel.addComponent(applyButton, 0);
			applyButton.addActionListener(this);
			panel.addGlue(10);

			// and return the panel
			return panel;
		}
		catch(Exception e)
		{
			// print it
			ErrorLog.log(e);
			return null;
		}
	} // End createInputPanel()

	/// <member name="actionPerformed">
	/// This method is fired whenever an action is performed by one
	/// of the controls in the panel.
	/// </member>
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		try
		{
			// handle the button
			if (e.getSource() == refreshButton)
			{
				// reload the information
				reloadLists();
				return;
			}
			else if (e.getSource() == applyButton)
			{
				rebuildLayer();
				return;
			}
		}
		catch (Exception ex)
		{
			// print it
			ErrorLog.log(ex);
		}
	}

	/// <member name="onSelectionChanged">
	/// This event is fired whenever the selection on a display control has changed,
	/// allowing other objects to show information about the selected objects.
	/// </member>
	public void onChange(final Object source, final Object args)
	{
		try
		{
			// handle the selection from a mouse model
			if (source == clickListener)
			{
				// see there is a current feature
				if (currentFeature == null)
					return;

				// ask the primary model for the selected item
				int item = currentFeature.findItemAt(clickListener.x, clickListener.y);

				// fire the item selected event
				if (mode.equalsIgnoreCase(strings[0]))
					EventBus.selectPrimary(this, item);
				else
					EventBus.selectSecondary(this, item);
			}
		}
		catch (Exception e)
		{
			// print it
			ErrorLog.log(e);
		}
	} // End onSelectionChanged()

	/// <member name="rebuildLayer">
	/// This method will rebuild the layer used for symbolizing the data on the map, recreating the layer
	/// from scratch so that it contains all of the elements currently matching the query.
	/// </member>
	protected void rebuildLayer()
	{
		try
		{
			// delete any previous data
			currentFeature = null;
			currentLayer = null;

			// get the display panel
			AxisPanel display = controlPane.getAxisPanel();

			// clear the display
			display.clear();
			display.updateAxes();

			// see if we have data
			if (sourceList.getItemCount() < 1)
				return;

			// get the source, target and field
			String source = sourceList.getSelectedValue();
			String target = targetList.getSelectedValue();
			String field = fieldList.getSelectedValue();

			// save this
			controlPane.setSourceColumn(source);
			controlPane.setTargetColumn(target);
			controlPane.setFieldColumn(field);

			// see if there is a range
			if (rangeCheck.isSelected())
			{
				// get the parameters
				String rangeColumn = rangeValueList.getSelectedValue();
				double minValue = FieldParser.readDouble(minValueField, -9998, -1.e50, 1.e50);
				double maxValue = FieldParser.readDouble(maxValueField, 100000, minValue, 1.e50);

				// query the data
				String sql = String.format(strings[10], source,target,field,mode+strings[9],mode,rangeColumn,minValue,rangeColumn,maxValue);

				// fetch the matches
				currentLayer =getDataSource().query(mode, sql, ColumnNames.DEFAULT);
			}
			else
			{
				// query the data
				String sql = String.format(strings[11], source,target,field,mode+strings[9],mode);

				// fetch the matches
				currentLayer = getDataSource().query(mode, sql, ColumnNames.DEFAULT);
			}

			// now choose the layer to display
			if (basemapCheck.isSelected())
				display.getLayerOptions().setLayerType(LayerType.Basemap);
			else
				display.getLayerOptions().setLayerType(LayerType.Normal);

			// create the layer
			currentFeature = new Layer2();
			currentFeature.enabled = true;
			currentFeature.setData(currentLayer);
			currentFeature.setXColumn(source);
			currentFeature.setYColumn(target);
			currentFeature.setFieldColumn(field);
			currentFeature.markerSize = 5;
			currentFeature.markerShape = MarkerShape.FilledOval;
			display.addLayer(currentFeature,  -9999);

			// zoom to fit and force the display
			// to be redrawn
			display.fitToData();
			display.redraw();

			// set the selection model
			display.addTool(clickListener);
			clickListener.addListener(this);
		}
		catch (Exception e)
		{
			// print it
			ErrorLog.log(e);
			currentLayer =null;
		}
	} // End rebuildLayer()

	/// <member name="reloadLists">
	/// This method will reload the lists of column names displayed in
	/// the lists.
	/// </member>
	protected void reloadLists()
	{
		try
		{
			// cache the column names
			names = getDataSource().getColumnNames(mode);

			// update the lists
			sourceList.setItems(names);
			targetList.setItems(names);
			fieldList.setItems(names);

			// update the range list
			rangeValueList.setItems(names);
		}
		catch (Exception err)
		{
			// show the exception
			ErrorLog.log(err);
		}
	} // End reloadLists()

	/// <member name="getDataSource">
	/// This method will return the datastore object passed to this panel.
	/// </member>
	protected DataStore getDataSource()
	{
		try
		{
			// return the data store
			return dataSource;
		}
		catch (Exception e)
		{
			// print it
			ErrorLog.log(e);
			return null;
		}
	} // End getDataSource()
	private static final String strings[];
	static
	{
		String SS = "";
		strings = new String[20];
		int MASK = 0;
		SS += (char)(100 ^ MASK);
		SS += (char)(89 ^ MASK);
		SS += (char)(70 ^ MASK);
		SS += (char)(105 ^ MASK);
		SS += (char)(60 ^ MASK);
		SS += (char)(71 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 1;
		SS += (char)(23 ^ MASK);
		SS += (char)(22 ^ MASK);
		SS += (char)(91 ^ MASK);
		SS += (char)(71 ^ MASK);
		SS += (char)(4 ^ MASK);
		SS += (char)(77 ^ MASK);
		SS += (char)(86 ^ MASK);
		SS += (char)(44 ^ MASK);
		SS += (char)(83 ^ MASK);
		SS += (char)(61 ^ MASK);
		SS += (char)(69 ^ MASK);
		SS += (char)(99 ^ MASK);
		SS += (char)(31 ^ MASK);
		SS += (char)(96 ^ MASK);
		SS += (char)(124 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 2;
		SS += (char)(51 ^ MASK);
		SS += (char)(12 ^ MASK);
		SS += (char)(123 ^ MASK);
		SS += (char)(95 ^ MASK);
		SS += (char)(60 ^ MASK);
		SS += (char)(80 ^ MASK);
		SS += (char)(47 ^ MASK);
		SS += (char)(90 ^ MASK);
		SS += (char)(51 ^ MASK);
		SS += (char)(117 ^ MASK);
		SS += (char)(12 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 3;
		SS += (char)(69 ^ MASK);
		SS += (char)(9 ^ MASK);
		SS += (char)(52 ^ MASK);
		SS += (char)(5 ^ MASK);
		SS += (char)(86 ^ MASK);
		SS += (char)(75 ^ MASK);
		SS += (char)(44 ^ MASK);
		SS += (char)(90 ^ MASK);
		SS += (char)(76 ^ MASK);
		SS += (char)(80 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 4;
		SS += (char)(110 ^ MASK);
		SS += (char)(25 ^ MASK);
		SS += (char)(119 ^ MASK);
		SS += (char)(87 ^ MASK);
		SS += (char)(103 ^ MASK);
		SS += (char)(73 ^ MASK);
		SS += (char)(72 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 5;
		SS += (char)(107 ^ MASK);
		SS += (char)(57 ^ MASK);
		SS += (char)(63 ^ MASK);
		SS += (char)(86 ^ MASK);
		SS += (char)(39 ^ MASK);
		SS += (char)(33 ^ MASK);
		SS += (char)(102 ^ MASK);
		SS += (char)(40 ^ MASK);
		SS += (char)(53 ^ MASK);
		SS += (char)(111 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 6;
		SS += (char)(115 ^ MASK);
		SS += (char)(27 ^ MASK);
		SS += (char)(31 ^ MASK);
		SS += (char)(54 ^ MASK);
		SS += (char)(71 ^ MASK);
		SS += (char)(126 ^ MASK);
		SS += (char)(94 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 7;
		SS += (char)(87 ^ MASK);
		SS += (char)(112 ^ MASK);
		SS += (char)(69 ^ MASK);
		SS += (char)(38 ^ MASK);
		SS += (char)(127 ^ MASK);
		SS += (char)(62 ^ MASK);
		SS += (char)(117 ^ MASK);
		SS += (char)(111 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 8;
		SS += (char)(125 ^ MASK);
		SS += (char)(80 ^ MASK);
		SS += (char)(112 ^ MASK);
		SS += (char)(92 ^ MASK);
		SS += (char)(51 ^ MASK);
		SS += (char)(59 ^ MASK);
		SS += (char)(34 ^ MASK);
		SS += (char)(119 ^ MASK);
		SS += (char)(84 ^ MASK);
		SS += (char)(21 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 9;
		SS += (char)(110 ^ MASK);
		SS += (char)(39 ^ MASK);
		SS += (char)(93 ^ MASK);
		SS += (char)(75 ^ MASK);
		SS += (char)(106 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 10;
		SS += (char)(5 ^ MASK);
		SS += (char)(94 ^ MASK);
		SS += (char)(42 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 11;
		SS += (char)(42 ^ MASK);
		SS += (char)(12 ^ MASK);
		SS += (char)(77 ^ MASK);
		SS += (char)(94 ^ MASK);
		SS += (char)(5 ^ MASK);
		SS += (char)(11 ^ MASK);
		SS += (char)(7 ^ MASK);
		SS += (char)(31 ^ MASK);
		SS += (char)(91 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 12;
		SS += (char)(50 ^ MASK);
		SS += (char)(82 ^ MASK);
		SS += (char)(49 ^ MASK);
		SS += (char)(65 ^ MASK);
		SS += (char)(23 ^ MASK);
		SS += (char)(17 ^ MASK);
		SS += (char)(65 ^ MASK);
		SS += (char)(56 ^ MASK);
		SS += (char)(12 ^ MASK);
		SS += (char)(16 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 13;
		SS += (char)(47 ^ MASK);
		SS += (char)(55 ^ MASK);
		SS += (char)(30 ^ MASK);
		SS += (char)(3 ^ MASK);
		SS += (char)(5 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 14;
		SS += (char)(125 ^ MASK);
		SS += (char)(21 ^ MASK);
		SS += (char)(19 ^ MASK);
		SS += (char)(19 ^ MASK);
		SS += (char)(77 ^ MASK);
		SS += (char)(3 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 15;
		SS += (char)(35 ^ MASK);
		SS += (char)(91 ^ MASK);
		SS += (char)(59 ^ MASK);
		SS += (char)(44 ^ MASK);
		SS += (char)(62 ^ MASK);
		SS += (char)(13 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 16;
		SS += (char)(43 ^ MASK);
		SS += (char)(69 ^ MASK);
		SS += (char)(36 ^ MASK);
		SS += (char)(91 ^ MASK);
		SS += (char)(32 ^ MASK);
		SS += (char)(73 ^ MASK);
		SS += (char)(32 ^ MASK);
		SS += (char)(65 ^ MASK);
		SS += (char)(54 ^ MASK);
		SS += (char)(81 ^ MASK);
		SS += (char)(55 ^ MASK);
		SS += (char)(76 ^ MASK);
		SS += (char)(24 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 17;
		SS += (char)(88 ^ MASK);
		SS += (char)(83 ^ MASK);
		SS += (char)(58 ^ MASK);
		SS += (char)(119 ^ MASK);
		SS += (char)(45 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 18;
		SS += (char)(50 ^ MASK);
		SS += (char)(84 ^ MASK);
		SS += (char)(21 ^ MASK);
		SS += (char)(14 ^ MASK);
		SS += (char)(19 ^ MASK);
		SS += (char)(88 ^ MASK);
		SS += (char)(95 ^ MASK);
		SS += (char)(37 ^ MASK);
		SS += (char)(83 ^ MASK);
		SS += (char)(19 ^ MASK);
		SS += (char)(2 ^ MASK);
		SS += (char)(28 ^ MASK);
		SS += (char)(76 ^ MASK);
		SS += (char)(28 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 19;
		SS += (char)(58 ^ MASK);
		SS += (char)(74 ^ MASK);
		SS += (char)(24 ^ MASK);
		SS += (char)(30 ^ MASK);
		SS += (char)(6 ^ MASK);
		SS += (char)(69 ^ MASK);
		SS += (char)(86 ^ MASK);
		SS += (char)(24 ^ MASK);
		SS += (char)(120 ^ MASK);
		SS += (char)(88 ^ MASK);
		SS += (char)(70 ^ MASK);
		strings[MASK] = SS.intern();
	}
}
// End RangeFilterPanel class definition
