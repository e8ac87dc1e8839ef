/*
 * Builds an editing form for one layer of the session's column schema: a type grid, a grid of
 * source and target controls, and a values grid with max, min and threshold rows. The constructor
 * only lays out the controls; refresh later looks up each column by the same string that labels it
 * and binds the column to its control, creating the threshold column when the layer lacks it.
 * apply then calls refresh on every control in a fixed order. Each public method catches its own
 * exceptions and sends them to ErrorLog instead of throwing.
 */
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ParameterPanel3 extends BasePanel implements ConfigurablePanel, ChangeListener3
{
	// --- fields ---
	protected AppSession session;
	protected String layerName;

	/**
	 * Each control gets this panel at construction; the panel is a ChangeListener3, and its
	 * onChange only runs the readiness check.
	 */
	protected ValueControl sourceControl = new ValueControl(this);
	protected ValueControl targetControl = new ValueControl(this);
	protected ValueControl typeControl = new ValueControl(this);
	/**
	 * Instance initializers can read the static labelStrings because the static block fills it
	 * when the class loads, before any instance exists. Each row's caption is the same string that
	 * refresh uses as the column name: 10 for min, 9 for max, 13 for threshold.
	 */
	protected RowControl minRow = new RowControl(this, labelStrings[10]);
	protected RowControl maxRow = new RowControl(this, labelStrings[9]);
	protected RowControl thresholdRow = new RowControl(this, labelStrings[13]);
	/**
	 * Holds the three rows in display order (max, min, threshold), so the values grid and apply
	 * loop over the same sequence; filled in the constructor.
	 */
	protected ArrayList<RowControl> rows = new ArrayList<RowControl>();
	protected JLabel statusLabel = new JLabel(" ");

	// --- constructors ---

	public ParameterPanel3(String layerName, AppSession session)
	{
		super(Orientation.Vertical,3,null);

		// Any exception during construction is caught and logged after the block, so the caller
		// still gets a panel, possibly with only some components added.
		Exception error = null;

		try
		{
			this.session = session;

			this.layerName = layerName;

			ColumnSchema schema = this.session.schema;
			
			JLabel editTitle = new JLabel(labelStrings[5]);
			editTitle.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(editTitle, 0);

			{
				// Each grid keeps row 0 for headers starting at column 1 and leaves column 0 for
				// the captions of the data rows below.
				FormGrid grid = addGrid(0, labelStrings[11], 0);

				// title row
				int row = 0;
				int column = 1;
				
				grid.add(new JLabel(labelStrings[1]), row, column++, 1.0, 8.0);
				grid.add(new JLabel(labelStrings[7]), row, column++, 1.0, 8.0);
				grid.add(new JLabel(labelStrings[6]), row, column++, 1.0, 8.0);
				grid.add(new JLabel(labelStrings[15]), row, column++, 1.0, 8.0);

				// edit types
				row = 1;
				column = 0;
				grid.add(new JLabel(labelStrings[11]), row, column++, 1.0, 1.0);
				
				column = 1;
				grid.add(typeControl.first, row, column++, 1.0, 8.0);
				grid.add(typeControl.second, row, column++, 1.0, 8.0);
				grid.add(typeControl.third, row, column++, 1.0, 8.0);
				grid.add(typeControl.fourth, row, column++, 1.0, 8.0);

				FormGrid grid1 = addGrid(0, labelStrings[14], 0);

				// title row
				row = 0;
				column = 1;
				grid1.add(new JLabel(labelStrings[1]), row, column++, 1.0, 8.0);
				grid1.add(new JLabel(labelStrings[7]), row, column++, 1.0, 8.0);
				grid1.add(new JLabel(labelStrings[6]), row, column++, 1.0, 8.0);
				grid1.add(new JLabel(labelStrings[15]), row, column++, 1.0, 8.0);

				// value types
				row = 1;
				column = 0;
				grid1.add(new JLabel(labelStrings[2]), row, column++, 1.0, 1.0);
				
				column = 1;
				grid1.add(sourceControl.first, row, column++, 1.0, 8.0);
				grid1.add(sourceControl.second, row, column++, 1.0, 8.0);
				grid1.add(sourceControl.third, row, column++, 1.0, 8.0);
				grid1.add(sourceControl.fourth, row, column++, 1.0, 8.0);

				// Moves the target controls to row 2, under the source controls in row 1 of the
				// same grid.
				row ++;
				column = 0;
				grid1.add(new JLabel(labelStrings[12]), row, column++, 1.0, 1.0);
				
				column = 1;
				grid1.add(targetControl.first, row, column++, 1.0, 8.0);
				grid1.add(targetControl.second, row, column++, 1.0, 8.0);
				grid1.add(targetControl.third, row, column++, 1.0, 8.0);
				grid1.add(targetControl.fourth, row, column++, 1.0, 8.0);
			}

			{
				// add related rows
				rows.add(maxRow);
				rows.add(minRow);
				rows.add(thresholdRow);
				// --- add gap ---
				addGap(30);

				JLabel valuesTitle = new JLabel(labelStrings[8]);
				valuesTitle.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(valuesTitle, 0);

				FormGrid grid = addGrid(0, labelStrings[4], 0);

				// title row
				int row = 0;
				int column = 1;
				
				grid.add(new JLabel(labelStrings[1]), row, column++, 1.0, 8.0);
				grid.add(new JLabel(labelStrings[7]), row, column++, 1.0, 8.0);
				grid.add(new JLabel(labelStrings[6]), row, column++, 1.0, 8.0);
				grid.add(new JLabel(labelStrings[15]), row, column++, 1.0, 8.0);
				// This header has six columns, not four, matching the six components each
				// RowControl contributes.
				grid.add(new JLabel(labelStrings[3]), row, column++, 1.0, 8.0);
				grid.add(new JLabel(labelStrings[0]), row, column++, 1.0, 8.0);
				row++;

				for(RowControl rowControl : rows)
				{
					// Column 0 holds the row's own caption; the loop then fills columns 1 to 6 and
					// moves to the next row.
					grid.add(new JLabel(rowControl.label), row, 0, 1.0, 8.0);
					
					column = 1;
					grid.add(rowControl.first, row, column++, 1.0, 8.0);
					grid.add(rowControl.second, row, column++, 1.0, 8.0);
					grid.add(rowControl.third, row, column++, 1.0, 8.0);
					grid.add(rowControl.fourth, row, column++, 1.0, 8.0);
					grid.add(rowControl.fifth, row, column++, 1.0, 8.0);
					grid.add(rowControl.sixth, row, column++, 1.0, 8.0);

					row ++;
				}
			}

			addComponent(statusLabel, 0);

			 addGap(10);
			
			LayoutUtil.configure(this, -2, null, true);
		}
		catch (Exception e)
		{
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }
	
		
	
	// --- ChangeListener methods ---

	@Override
	public void onChange(Object source, Object param)
	{
		// Exceptions from the check are logged rather than propagated, so a change callback never
		// throws back into the control that sent it.
		Exception error = null;

		try
		{
			// check readiness
			isReady();
		}
		catch (Exception e)
		{
			// show error
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	  }
	

	
	// --- ConfigurablePanel methods ---

	@Override
	public void onClose()
	{
	}
	
	@Override
	public ChangeNotifier getChangeNotifier()
	{
		// Returns null, so callers get no notifier from this panel.
		return null;
	}
	
	@Override
	public boolean isReady()
	{
		// Always true, so readiness checks elsewhere in this class never block anything.
		return true;
	}
   
	// --- other methods -----
	  
	@Override
	public void apply()
	{
		Exception error = null;

		try
		{
			// Refreshes type, source and target first, then each row in list order; the first
			// exception stops the remaining controls and is logged.
			typeControl.refresh();
			sourceControl.refresh();
			targetControl.refresh();

			for(RowControl rowControl : rows) rowControl.refresh();
		}
		catch (Exception e)
		{
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	}
	
	@Override
	public void refresh()
	{
		Exception error = null;

		try
		{
			isReady();

			ColumnSchema schema = session.schema;

			// Only the threshold column is tested with hasColumn; the max, min, type, source and
			// target columns are fetched directly by name.
			maxRow.setValue(schema.getColumn(layerName, labelStrings[9]));
			minRow.setValue(schema.getColumn(layerName, labelStrings[10]));
			
			if (schema.hasColumn(layerName, labelStrings[13]))
				thresholdRow.setValue(schema.getColumn(layerName, labelStrings[13]));
			else
			{
				// Created on the first refresh for a layer that lacks it, so later refreshes find
				// it through hasColumn. It starts disabled with weight 1.0 before being bound to
				// the threshold row.
				Settings4 column = schema.addColumn(layerName, labelStrings[13], ColumnType.Int, ColumnType.Int, 1, FillMode.None, 1);
				column.enabled = false;
				column.weight = 1.0;
				thresholdRow.setValue(column);
			}
			
			typeControl.setValue(schema.getColumn(layerName, labelStrings[11]));
			sourceControl.setValue(schema.getColumn(layerName, labelStrings[2]));
			targetControl.setValue(schema.getColumn(layerName, labelStrings[12]));
		}
		catch (Exception e)
		{
			error = e;
		}
		
		if (error != null) ErrorLog.log(error);
	}

	/**
	 * Sixteen strings at indexes 0 to 15, shared by all instances and filled once in the static
	 * block below.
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
			"",
			"",
			"",
			"",
			"",
			"",
		};

		labelStrings = new String[encoded.length];
		// Entries are converted in order, so labelStrings[i] always corresponds to encoded[i].
		for(int i=0; i < encoded.length; i++) labelStrings[i] = decodeString(encoded[i]);
	}

	// decodes an obfuscated string
	private static String decodeString(String text)
	{
		// XORs each character with one of five keys chosen by its position modulo 5; for example,
		// position 7 gives 7 % 5 = 2 and uses the third key. Because XOR reverses itself, running
		// the routine twice returns the input. The result is interned.
		char[] chars = text.toCharArray();
		for(int i=0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 124; break;
				case 1: key = 44; break;
				case 2: key = 2; break;
				case 3: key = 125; break;
				default: key = 100; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
