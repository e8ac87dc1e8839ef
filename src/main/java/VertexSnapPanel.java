/*
 * Shows a data set on a drawing canvas and lets the user choose which part of it to display, snap
 * to data points, and draw a polygon. loadDataSet fills a combo box: index 0 is the "all" entry,
 * then one entry for each element property, kept in step with the candidates list, then the data
 * set's named items. refreshDisplay turns the selected entry into a key and redraws the first and
 * second layers, the selected features and the flags layer. The mouse tool's changes lead to
 * snapToNearestVertex, which selects the closest point in the enabled tables. A closed polygon
 * from the polygon drawer is copied into the shared AppFlags.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class VertexSnapPanel extends BasePanel implements ActionListener, ItemListener, ChangeListener3
{
	// --- fields ---
	public ActionPanel drawCanvas;

	/**
	 * Sends its changes to onChange; its x and y give the point from which snapToNearestVertex
	 * measures.
	 */
	protected Chooser mouseTool;
	/**
	 * Created only when the constructor's useItems is true; otherwise it stays null and onChange
	 * never runs the polygon branch.
	 */
	protected ItemList polygonDrawer;
	protected GeometryType geometryType = GeometryType.Polygon;
	/**
	 * Kept in step with the combo: candidates.get(k) belongs to combo index k + 1, because index 0
	 * is the "all" entry.
	 */
	ArrayList<Candidate> candidates = new ArrayList<>();
	
	public JComboBox<String> featureCombo = new JComboBox<>();
	public JCheckBox firstLayerCheckBox = new JCheckBox(VertexSnapPanel.labelStrings[7]);
	public JCheckBox secondLayerCheckBox = new JCheckBox(VertexSnapPanel.labelStrings[5]);
	
	public JButton actionButton;
	/**
	 * Set while loadDataSet rebuilds the combo so that each removal and addition does not set off
	 * a redraw through itemStateChanged.
	 */
	public boolean suppressEvents = false;
	
	ChartData dataSet;
	/**
	 * Null means no extra features are drawn; loadDataSet resets it to null.
	 */
	ArrayList<Page> selectedFeatures;


	// --- constructor ---
	public VertexSnapPanel(boolean showFirst, boolean useItems)
	{
		super(Orientation.Vertical,0,null);

		Exception error = null;

		try
		{
			BasePanel leftPanel = addPanel(0,null, 0);
			leftPanel.addComponent(featureCombo,0);
			featureCombo.addItemListener(this);

			BasePanel rightPanel = addPanel(0, null, 0);
			{
				// add second layer checkbox
				rightPanel.addComponent(secondLayerCheckBox, 0);
				// Both checkboxes start selected, so at first both layers are drawn and both
				// tables are searched when snapping.
				secondLayerCheckBox.setSelected(true);
				secondLayerCheckBox.addActionListener(this);

				// add first layer checkbox
				rightPanel.addComponent(firstLayerCheckBox, 0);
				firstLayerCheckBox.setSelected(true);
				firstLayerCheckBox.addActionListener(this);

				// The button and both checkboxes share actionPerformed, which only redraws the
				// display.
				actionButton = rightPanel.addButton(labelStrings[6], this, 0);
				rightPanel.addGap(10);
			}
			LayoutUtil.configure(leftPanel, -2, null, true);
			LayoutUtil.configure(rightPanel, -2, null, true);
			
			// add Axis Panel
			{
				// The canvas must exist before the tools are added, because both tools are
				// attached to its axis panel.
				drawCanvas = new ActionPanel(true);
				drawCanvas.setTopVisible(true, true);
				drawCanvas.setBottomVisible(true, true);
				
				addComponent(drawCanvas, 10);

				if (useItems)
				{
					polygonDrawer = new ItemList();
					polygonDrawer.setListener(this);
					polygonDrawer.enabled = true;
					drawCanvas.getAxisPanel().addTool(polygonDrawer);
				}
				
			}
		
			// create mouse tool
			mouseTool = new Chooser();
			// This tool is always added, even when there is no polygon drawer.
			mouseTool.setListener(this);
			drawCanvas.getAxisPanel().addTool(mouseTool);
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }
		
	
  			
	public void setSelectedFeatures(ArrayList<Page> features)
	{
		Exception error = null;

		try
		{
			// Keeps the given list rather than a copy and redraws at once; passing null removes
			// the features from the display.
			selectedFeatures = features;
			refreshDisplay();
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }

	
	public void loadDataSet(ChartData data)
	{
		Exception error = null;

		try
		{
			// Every step until suppressEvents is reset runs without item events, so the combo,
			// candidates and selectedFeatures change together before any redraw.
			suppressEvents = true;
			
			dataSet = data;
			
			selectedFeatures = null;
			candidates.clear();
			featureCombo.removeAllItems();
			// Index 0 is always the "all" entry, which refreshDisplay recognises by its text.
			featureCombo.addItem(VertexSnapPanel.labelStrings[3]);

			// for all elements
			int count = dataSet.layerCount();
			for(int i=0; i < count; i++)
			{
				// get element
				Element2 element = dataSet.getElement(i);

				// add each property to the combo
				for(LayerProperty property : element.getProperties())
				{
					Candidate candidate = element.getCandidate(property);
					
					// format title
					String line = element.getName() + labelStrings[4] + property.toString();
					// The combo entry and the candidate are added together, which keeps the offset
					// of one between combo index and candidate index.
					featureCombo.addItem(line);
					candidates.add(candidate);
				}
			}
			
			// add the named items to our menu
			for(String text : dataSet.getNames())
			{
				featureCombo.addItem(text);
			}
			
			// Re-enabled before the selection, so later user changes redraw again.
			suppressEvents = false;
			
			// select first feature
			featureCombo.setSelectedIndex(0);

			// setSelectedIndex(0) may fire no item event when index 0 is already selected, so the
			// redraw is called directly.
			refreshDisplay();
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }
		
		
	public void refreshDisplay()
	{
		Exception error = null;

		try
		{
			// get layers
			AxisPanel axis = drawCanvas.getAxisPanel();
			// Cleared first, so every call rebuilds all layers from scratch.
			axis.clear();
			
			// exit if no data set
			if (dataSet == null) { axis.redraw(); return; }
			
			Boolean all = false;
			Boolean property = false;
			
			// get selected candidate
			Candidate candidate = null;
			int index = featureCombo.getSelectedIndex();
			// An empty combo gives index -1, and the method returns before adding any layer.
			if (index < 0) return;
			
			String key = "";
			
			// check for all layers
			if (featureCombo.getItemAt(index).toString().equals(labelStrings[3]))
			{
				// say we want all layers
				all = true;
				key = labelStrings[2];
			}
			
			// entries after the candidates are named items
			if (index >= (candidates.size() + 1)) property = true;
			
			if (property)
			{
				// use the item text as key
				key = featureCombo.getItemAt(index).toString();
			}
				
			if (!all && !property)
			{
				// get the selected candidate
				candidate = candidates.get(index - 1);
				
				// get the key of the selected element
				Element2 element = candidate.getElement();
				// The key for a single candidate comes from the data set, using the element's key
				// and the candidate's index.
				key = dataSet.getLabel(element.getKey(), candidate.getIndex());
			}
			
			// show first layer
			if (firstLayerCheckBox.isSelected())
			{
				// Each layer has its own try block, so if one layer fails the other layer, the
				// features and the flags are still drawn; these failures are printed, not logged.
				try
				{
					axis.addLayer(dataSet.getLayer(labelStrings[1], key), 0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// show second layer
			if (secondLayerCheckBox.isSelected())
			{
			try
			{
				axis.addLayer(dataSet.getLayer(labelStrings[0], key), 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			}
			
			// add features
			if (selectedFeatures != null)
			{
				for(int i = 0; i < selectedFeatures.size(); i ++)
				{
					Page page = selectedFeatures.get(i);
					// Each selected page's line is drawn with the shared default style.
					axis.addLayer(page.getLine(), Page.DEFAULT_STYLE);
				}
			}
			

			
			// add grid
			axis.addLayer(AppContext3.getInstance().getFlags(), -9999);
			axis.getLayerOptions().setLayerType(LayerType.Basemap);
			
			axis.redraw();
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }
		
		
	// --- ItemListener methods ---

	@Override
	public void itemStateChanged(ItemEvent i)
	{
		Exception error = null;

		try
		{
			if (suppressEvents) return;

			if (i.getSource() == featureCombo)
			{
				refreshDisplay();
			}
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }


	// --- ActionListener methods ---

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Exception error = null;

		try
		{
			refreshDisplay();
		}
		catch (Exception e1)
		{
			// show error
			error = e1;
		}
		
		if (error != null) ErrorLog.log(error);
	  }

	
	void snapToNearestVertex()
	{
		Exception error = null;

		try
		{
			// Starts from the mouse tool's last point; squared distances are compared, which picks
			// the same nearest point as true distances without a square root.
			double x1 = mouseTool.x;
			double y1 = mouseTool.y;
			
			// initialize our measurement
			double lowestDistance = Double.MAX_VALUE;
			Boolean firstLayer = true;
			int snappedVertex = -1;
			
			// get tables
			DataTable2 pointsTable1 = dataSet.getFirstTable();
			DataTable2 pointsTable2 = dataSet.getSecondTable();
			
			// get row counts
			int rows1 = pointsTable1.getRowCount();
			int rows3 = pointsTable2.getRowCount();
			
			
			// find column indexes
			int fieldColumn1 = pointsTable1.columnIndex(labelStrings[8]);
			int fieldColumn2 = pointsTable1.columnIndex(labelStrings[9]);
			
			// calculate squares
			if (firstLayerCheckBox.isSelected())
			{
				for(int i=0; i < rows1; i++)
				{
					// get x,y values
					double x2 = pointsTable1.getDouble(i, fieldColumn1);
					double y2 = pointsTable1.getDouble(i, fieldColumn2);
					
					
					// get difference
					double x3 = x2 - x1;
					double y3 = y2 - y1;
					
					// Example: mouse at (1, 1) and a point at (4, 5) give 3*3 + 4*4 = 25.
					double distanceSquared = x3 * x3 + y3 * y3;
					// The strict comparison keeps the earlier row on a tie, and a second-table
					// point must be strictly closer to replace a first-table point.
					if (distanceSquared < lowestDistance)
					{
						lowestDistance = distanceSquared;
						firstLayer = true;
						snappedVertex = i;
					}
				}
			}
			
			// find column indexes
			int fieldColumn3 = pointsTable2.columnIndex(labelStrings[8]);
			int fieldColumn4 = pointsTable2.columnIndex(labelStrings[9]);
			
			// calculate squares
			if (secondLayerCheckBox.isSelected())
			{
				for(int i=0; i < rows3; i++)
				{
					// get x,y values
					double x2 = pointsTable2.getDouble(i, fieldColumn3);
					double y2 = pointsTable2.getDouble(i, fieldColumn4);
					
					// get difference
					double x3 = x2 - x1;
					double y3 = y2 - y1;
					
					double distanceSquared = x3 * x3 + y3 * y3;
					if (distanceSquared < lowestDistance)
					{
						lowestDistance = distanceSquared;
						// Records that the winning row index belongs to the second table, which
						// setSelectedVertex receives together with the index.
						firstLayer = false;
						snappedVertex = i;
					}
				}
			}
			
			// select the nearest vertex
			if (snappedVertex >= 0) dataSet.setSelectedVertex(snappedVertex, firstLayer);
			
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }
	
		
	// --- ChangeListener methods ---
	
	@Override
	public void onChange(Object source, Object param)
	{
		Exception error = null;

		try
		{
			// The polygon is copied only once the drawer is not busy, is closed and has at least
			// three points.
			if (source == polygonDrawer)
			{
				// if still busy then exit
				if (polygonDrawer.busy) return;

				// exit if not closed
				if (!polygonDrawer.closed) return;

				// get point count
				int count = polygonDrawer.pointCount();
				if (polygonDrawer.pointCount() < 3) return;


				// get flags
				AppFlags flags = AppContext3.getInstance().getFlags();

				// allocate storage
				flags.xs = new double[count];
				flags.ys = new double[count];
				

				// copy the polygon
				for(int i=0; i < count; i++)
				{
					// get vertex
					double x = polygonDrawer.getX(i);
					double y = polygonDrawer.getY(i);
					
					// record for later use
					flags.xs[i] = x;
					flags.ys[i] = y;
										
				}
				
				// signal polygon change
				AppContext3.getInstance().fireDataChanged();
				
				// post event
				EventBus.post(AppEvent.ProjectPolygonModified, source, null);
				
			}
			
			// exit unless the mouse tool sent this
			if (source != mouseTool) return;
			
			// snap to nearest vertex
			snapToNearestVertex();
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }

	
	/**
	 * Ten strings at indexes 0 to 9, filled once in the static block below.
	 */
	private static final String labelStrings[];

	static
	{
		String[] encoded =
		{
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
		};

		labelStrings = new String[encoded.length];
		for(int i=0; i < encoded.length; i++) labelStrings[i] = decodeString(encoded[i]);
	}

	// decodes an obfuscated string
	private static String decodeString(String text)
	{
		// Same position-keyed XOR as in other panels, but with its own five keys chosen by
		// position modulo 5; the result is interned.
		char[] chars = text.toCharArray();
		for(int i=0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 102; break;
				case 1: key = 38; break;
				case 2: key = 120; break;
				case 3: key = 83; break;
				default: key = 58; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
