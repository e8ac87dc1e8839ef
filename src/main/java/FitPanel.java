/*
 * Swing control panel that fits a weighting surface to points read from a selected data table,
 * then writes per-point weight columns into another data table. The column selectors name the
 * source table and its x, y and weight columns. buildFitter turns these into a cached table and
 * Fitter. Any change of source or column clears the fitter, so the next applyWeighting rebuilds
 * it. applySmoothing does not build anything itself; it reuses the table cached by the last
 * buildFitter. The enable box, the apply button and slider changes only notify the updater's
 * listeners.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class	FitPanel extends BasePanel implements ListSelectionListener,
		ActionListener, ChangeListener3, ValueListener
{
	/**
	 * Listeners are told of changes when the enable box is toggled, the apply button is pressed or
	 * a slider reports a new value; the panel itself never calls the apply methods.
	 */
	protected ChangeNotifier	updater		= new ChangeNotifier();
	
	protected JCheckBox			enableCheck = new JCheckBox(labels[17]);
	
	// Source column selection
	protected ColumnSelector	sourceSelector = new ColumnSelector();
	protected JButton			reloadButton = new JButton(labels[4]);
	protected ColumnSelector	xSelector = new ColumnSelector();
	protected ColumnSelector	ySelector = new ColumnSelector();
	protected ColumnSelector	weightSelector = new ColumnSelector();
	
	// Fit settings
	protected ValueSlider		thresholdSlider;
	protected ValueSlider		limitSlider;
	protected RadioGroupPanel	modeSelector;
	protected JButton			applyButton;
	
	// Cached data sources
	protected DataTable2			table;
	protected String			selectedColumn;
	protected Fitter			fitter;

	public ChangeNotifier getUpdater()
	{
		return(updater);
	}
	
	/**
	 * Every visible caption and column name is read from this array by fixed index, so the order
	 * of the encoded entries must not change.
	 */
	private static final String labels[];

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n)
		{
			labels[n] = decode(encoded[n]);
		}
	}

	// Decodes an obfuscated string constant
	private static String	decode(String text)
	{
		// Each character is XORed with a key chosen by its index modulo 5, so index 7 uses the
		// case 2 key of 36. Running the same loop twice gives back the input, and the result is
		// interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 106;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return(new String(chars).intern());
	}
	
	public FitPanel()
	{
		super(Orientation.Vertical, 3, null);
		
		try
		{
			// Main dialog
			JLabel label = new JLabel(labels[19]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label, 0);
			addGap(12);
			addComponent(enableCheck, 0);
			enableCheck.addActionListener(this);
			
			FormGrid	grid = addGrid(0, labels[12], 0);
			int			y = 0;
			grid.addRow(y++, new JLabel(labels[16]), sourceSelector);
			grid.addRow(y++, new JLabel(" "), reloadButton);
			reloadButton.addActionListener(this);
			
			grid.addRow(y++, new JLabel(labels[7]), xSelector);
			grid.addRow(y++, new JLabel(labels[10]), ySelector);
			grid.addRow(y++, new JLabel(labels[13]), weightSelector);

			sourceSelector.getNotifier().addListener(this);
			xSelector.getNotifier().addListener(this);
			ySelector.getNotifier().addListener(this);
			weightSelector.getNotifier().addListener(this);
			
			xSelector.setCaption(labels[7]);
			ySelector.setCaption(labels[10]);
			weightSelector.setCaption(labels[18]);

			thresholdSlider = new ValueSlider(this, null, labels[14],
					0, 500.0,
					0.0, 4000.0);
			addComponent(thresholdSlider, 0);

			modeSelector = new RadioGroupPanel(Orientation.Vertical, labels[15], labels[6],
					labels[8], labels[11]);
			// Index 1 is the mode in which applyWeighting takes each point's limit from the
			// current source manager grid.
			modeSelector.selectIndex(1);
			addComponent(modeSelector, 0);
			// Mode changes reach onChange, but no branch there matches the mode selector.
			modeSelector.getNotifier().addListener(this);
			
			limitSlider = new ValueSlider(this, null, labels[9],
					0, 10000.0,
					100.0, 15000.0);
			addComponent(limitSlider, 0);
			
			applyButton = addButton(labels[5], this, 0);
			addGlue(10);
			
			LayoutUtil.configure(this, -2, null, true);

			// Fills the source list and then the column selectors, so the panel opens with columns
			// for whichever source is selected first.
			reloadSources();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Data source
	// ------------------------------------------------------------------------
	protected DataStore getDataSource()
	{
		return(AppContext3.getInstance().getDataStore());
	}
	
	// ------------------------------------------------------------------------
	// Apply weighting to a data table
	// ------------------------------------------------------------------------
	public void applyWeighting(DataTable dataTable, 
			String seriesName)
	{
		// Check for break
		boolean	stepThrough = RuntimeFlags.singleStep;
		
		try
		{
			// Return if off
			if (enableCheck.isSelected() == false)
			{
 				// Returning before any change means a disabled panel leaves the data table
 				// untouched, unlike applySmoothing, which adds and resets its columns first.
 				return;
			}
			
			// Validate inputs
			if (dataTable == null)
			{
				return;
			}
			
			// Build fitter if not present
			if (fitter == null)
			{
				// The fitter is built lazily and is cleared by any selector change. If the build
				// fails or finds no rows, fitter stays null and the method returns below.
				buildFitter();
			}
			if (fitter == null)
			{
				return;
			}
			
			// See if can be using grid as rms input
			boolean assignRms = false;
			boolean additive = false;
			
			DataSource	rmsSource = AppContext3.getInstance().getSourceManager().getCurrent();
			// A per-point limit is used only in mode 1 and only when the current source exists and
			// holds at least one value; otherwise the limit slider's value applies to all points.
			if (modeSelector.getSelectedIndex() == 1 && rmsSource != null)
			{
				if (rmsSource.getCount() > 0)
				{
					assignRms = true;
				}
			}
			
			// Using rms as relative value?
			if (modeSelector.getSelectedIndex() == 2)
			{
				additive = true;
			}
			
			// Update data table series style
			SeriesStyle	dataStyle = dataTable.getStyle();
			dataStyle.clear();
			dataStyle.addSeries(seriesName, Color.black,
					3, MarkerShape.FilledSquare);
			
			// Add fit column and clear it
			int columnIndex = dataTable.getColumns().addColumn(
					labels[1], seriesName, ColumnType.Float);
			
			int	fwIndex = dataTable.getColumns().addColumn(
					labels[1], labels[0], ColumnType.Float);

			// Both output columns are reset to -9999 before the position checks below, so a table
			// lacking x or y columns keeps these placeholder values. In single-step mode only the
			// first trace is reset.
			for (int i = 0; i < dataTable.getTraceCount(); ++i)
			{
				dataTable.getTrace(i).getValues().setFloat(columnIndex, -9999.0F);
				dataTable.getTrace(i).getValues().setFloat(fwIndex, -9999.0F);
				if (stepThrough)
				{
					break;
				}
			}

			// Get columns for x and y values
			int	xIndex = -1;
			int	yIndex = -1;
			
			table.columnIndex("");
			table.columnIndex("");
			table.columnIndex("");
			
			if (dataTable.getColumns().hasColumn(labels[1], labels[2]) == false)
			{
				return;
			}
			if (dataTable.getColumns().hasColumn(labels[1], labels[3]) == false)
			{
				return;
			}
			
			xIndex = dataTable.getColumns().indexOf(labels[1], labels[2]);
			yIndex = dataTable.getColumns().indexOf(labels[1], labels[3]);
			
			// Extract values 
			double	maxRms = thresholdSlider.getValue();
			double	rmsLimit = limitSlider.getValue();
			
			for (int i = 0; i < dataTable.getTraceCount(); ++i)
			{
				TraceValues	point = dataTable.getTrace(i).getValues();
				
				// Get point location
				double	x = point.getDouble(xIndex);
				double	y = point.getDouble(yIndex);
				
				// Get point max rms value
				if (assignRms)
				{
					// This overwrites rmsLimit for every point, so in mode 1 the slider limit is
					// never used.
					rmsLimit = rmsSource.getValue(x, y, maxRms);
				}
				
				// Get fit weighting offset
				float	weightOffset = fitter.evaluate(x, y);
				// With maxRms 500, offset 1 and rmsLimit 10000, this gives 500 - 2000 * 1 / 10000
				// = 499.8. A zero limit makes the double division yield infinity or NaN rather
				// than throw.
				double	weightRms = maxRms - (2000.0 * weightOffset / rmsLimit);
				
				if (additive)
				{
					// Mode 2 replaces the scaled formula with a plain sum, so the same numbers
					// give 500 + 1 = 501.
					weightRms = maxRms + weightOffset;
				}
				
				// Set weight RMS
				point.set(fwIndex, (double) weightOffset);
				point.set(columnIndex, weightRms);
				
				if (stepThrough)
				{
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Apply strong smoothing to a data table
	// ------------------------------------------------------------------------
	public void applySmoothing(DataTable dataTable, String seriesName)
	{
		// Check for break
		boolean	stepThrough = RuntimeFlags.singleStep;
		
		try
		{
			// Validate input
			if (dataTable == null)
			{
				return;
			}
			
			// Update data table series style
			SeriesStyle	dataStyle = dataTable.getStyle();
			dataStyle.clear();
			dataStyle.addSeries(seriesName, Color.black,
					3, MarkerShape.FilledSquare);
			
			// Add fit column and clear it
			int columnIndex = dataTable.getColumns().addColumn(
					labels[1], seriesName,
					ColumnType.Float);
			int	fwIndex = dataTable.getColumns().addColumn(
					labels[1], labels[0],
					ColumnType.Float);
			int	valIndex = dataTable.getColumns().addColumn(
					labels[1], selectedColumn,
					ColumnType.Float);

			// Three output columns are reset to -9999 even when smoothing is disabled or no cached
			// table exists. The early returns below then leave those placeholders in place.
			for (int i = 0; i < dataTable.getTraceCount(); ++i)
			{
				dataTable.getTrace(i).getValues().setFloat(columnIndex, -9999.0F);
				dataTable.getTrace(i).getValues().setFloat(fwIndex, -9999.0F);
				dataTable.getTrace(i).getValues().setFloat(valIndex, -9999.0F);

				if (stepThrough)
				{
					break;
				}
			}
			
			// Validate smoothing enabled
			if (enableCheck.isSelected() == false)
			{
				return;
			}
			
			// Validate data
			if (table == null)
			{
				// The table is only filled by buildFitter, which runs from applyWeighting, so
				// smoothing before any weighting pass returns here.
				return;
			}
			if (table.getRowCount() < 1)
			{
				return;
			}
			
			// Build list of x, y columns used for smoothing
			int	xs = table.columnIndex("");
			int	ys = table.columnIndex("");
			int	weights = table.columnIndex("");
			int	values = table.columnIndex(selectedColumn);
			
			// Get columns for x and y values
			int	xIndex = -1;
			int	yIndex = -1;
			
			if (dataTable.getColumns().hasColumn(labels[1], labels[2]) == false)
			{
				return;
			}
			if (dataTable.getColumns().hasColumn(labels[1], labels[3]) == false)
			{
				return;
			}
			
			xIndex = dataTable.getColumns().indexOf(labels[1], labels[2]);
			yIndex = dataTable.getColumns().indexOf(labels[1], labels[3]);
			
			// Perform smoothing on all table entries
			double	maxRms = thresholdSlider.getValue();
			double	rmsLimit = limitSlider.getValue();
			
			for (int i = 0; i < dataTable.getTraceCount(); ++i)
			{
				TraceValues	point = dataTable.getTrace(i).getValues();
				
				// Get point location
				double	x = point.getDouble(xIndex);
				double	y = point.getDouble(yIndex);
				
				double	smoothFw = 0;
				double	smoothVal = 0;
				// The tiny seed keeps the divisor above zero. It is negligible beside any real
				// weight, since each weight lies between 0 and 1.
				double	smoothCount = 1e-60;
				
				// Scan points in scan column list
				for (int j = 0; j < table.getRowCount(); ++j)
				{
					// Get relative location
					double	dx = x - table.getDouble(j, xs);
					double	dy = y - table.getDouble(j, ys);
					double	weight = table.getDouble(j, weights);
					double	value = table.getDouble(j, values);
					
					// Inverse squared distance weight
					double	range = 1.0 + (dx * dx) + (dy * dy);
					// Weight is 1 / (1 + d²)², so a row at distance 0 weighs 1, and a row with dx
					// = 1, dy = 1 gives range 3 and weight 1/9.
					double	rwt = 1.0 / range;
					double	wt = rwt * rwt;
					
					// Update smoothed values
					smoothVal += value * wt;
					smoothFw += weight * wt;
					smoothCount += wt;
					
					if (stepThrough)
					{
						// In single-step mode only the first table row feeds each point's average.
						break;
					}
				}
				
				// Set smoothed values
				smoothVal = smoothVal / smoothCount;

				smoothFw = smoothFw / smoothCount;
				double	weightRms = maxRms - (2000 * smoothFw / rmsLimit);
			
				// Assign point values
				point.set(valIndex, smoothVal);
				point.set(fwIndex, smoothFw);
				point.set(columnIndex, weightRms);

				if (stepThrough)
				{
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Build fitter surface
	// ------------------------------------------------------------------------
	protected void	buildFitter()
	{
		// Check for break
		boolean	stepThrough = RuntimeFlags.singleStep;
		
		try
		{
			// Clear table
			fitter = null;
			// Both caches are cleared first, so a failure or empty build below leaves fitter null.
			// That makes applyWeighting return rather than use a surface from older selections.
			table = null;
			
			// Get selected columns
			String	sourceName = sourceSelector.getSelectedValue();
			String	xColumn = xSelector.getSelectedValue();
			String	yColumn = ySelector.getSelectedValue();
			// The weight column name is kept because applySmoothing names its averaged value
			// column after it and reads that column from the cached table.
			selectedColumn = weightSelector.getSelectedValue();
		
			// Retrieve columns from data source
			table = TableBuilder
					.build(sourceName, xColumn, yColumn, selectedColumn);
			if (table == null)
			{
				return;
			}
			
			// Get number of rows
			int	rows = table.getRowCount();
			if (rows < 1)
			{
				return;
			}
			
			// Get x,y and weight indices
			int xIndex = table.columnIndex("");
			int yIndex = table.columnIndex("");
			int wIndex = table.columnIndex("");
	
			// Allocate point arrays
			double	[]x = new double[rows];
			double	[]y = new double[rows];
			double	[]w = new double[rows];

			for (int i = 0; i < rows; ++i)
			{
				x[i] = table.getDouble(i, xIndex);
				y[i] = table.getDouble(i, yIndex);
				w[i] = table.getDouble(i, wIndex);

				// In single-step mode only the first row is copied, and the rest of the arrays
				// stay zero.
				if (stepThrough)
				{
					break;
				}
			}

			// Setup fit controls
			fitter = new Fitter();
			fitter.setPoints(x, y, w);
			double	fitRate = 200;
			// Detailed mode raises the rate passed to the fit from 200 to 500.
			if (AppContext3.getInstance().isDetailedMode())
			{
				fitRate = 500;
			}
			
			fitter.adaptive = true;
			fitter.fit(2000, fitRate, true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Reload data sources
	// ------------------------------------------------------------------------
	public void	reloadSources()
	{
		try
		{
			// Clear fitter
			fitter = null;
			
			// Reload data sources
			ArrayList sources = getDataSource().getTableNames();
			sourceSelector.setItems(sources);

			// Reload columns
			reloadSelectors();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Reload column selectors
	// ------------------------------------------------------------------------
	public void	reloadSelectors()
	{
		try
		{
			// Get source name
			String	sourceName = sourceSelector.getSelectedValue();
			// With no selected source, the column selectors keep their previous items.
			if (sourceName == null)
			{
				return;
			}
			if (sourceName.length() < 1)
			{
				return;
			}
			
			// Get column names
			ArrayList	columns = getDataSource().getColumnNames(sourceName);
			
			// Assign columns
			xSelector.setItems(columns);
			// All three column selectors get the same list, so x, y and weight may name the same
			// column.
			ySelector.setItems(columns);
			weightSelector.setItems(columns);
			fitter = null;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Refresh values
	// ------------------------------------------------------------------------
	public void	onValueChanged(Object source)
	{
		// This is reached through the ValueSlider instances, which were constructed with this
		// panel as their listener.
		try
		{
			updater.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Event handlers
	// ------------------------------------------------------------------------
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
	}
	
	@Override
	public void	actionPerformed(ActionEvent evt)
	{
		try
		{
			// Check for reload sources
			if (evt.getSource() == reloadButton)
			{
				reloadSources();
				return;
			}
			
			// Check for apply
			if (evt.getSource() == enableCheck)
			{
				// The enable box and the apply button both only notify listeners. Whether work is
				// redone depends on what those listeners call.
				updater.notifyListeners(this, null);
				return;
			}
			if (evt.getSource() == applyButton)
			{
				updater.notifyListeners(this, null);
				return;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Selection listener methods
	// ------------------------------------------------------------------------
	public void onChange(Object sender, Object parameter)
	{
		try
		{
			// Check for data source change
			if (sender == sourceSelector)
			{
				reloadSelectors();
				// reloadSelectors already clears the fitter, but only when a non-empty source is
				// selected. This line covers the case where it returns early.
				fitter = null;
				return;
			}
			
			// Check for column changed
			if (sender == xSelector  || sender == ySelector ||
					sender == weightSelector)
			{
				fitter = null;
				return;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
