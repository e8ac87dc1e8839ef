/*
 * Background job that reads a text file and writes its numbers into a new float column of the
 * active grid. run looks up three column indices in the shot table, adds the column, fills it,
 * then reads the file line by line. A three-token line sets the current X/Y key and calls
 * findRecord, which loads the matching shot record into currentRecord. Later two-token lines go to
 * setGridValue, keyed by their position since that key line. findRecord must run first, because
 * setGridValue does nothing while currentRecord is null.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class GridFileLoader extends BackgroundJob
{
	public String columnName = GridFileLoader.strings[5];
	public String filePath = "";
	public double offset = 0;

	protected DataTable2 table;
	protected int keyXColumnIndex;
	protected int keyYColumnIndex;
	protected int dataColumnIndex;

	protected int keyColumnIndex;
	protected int valueColumnIndex;

	protected DataTable currentRecord;
	protected DataTable2 grid;
	protected int gridColumnIndex;


	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")
		};

	// Reverses the XOR masking applied to the string constants above.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 30;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public GridFileLoader()
	{
		showProgress = true;
		title = strings[6];	
		modal = false;
		flags = 512;
	}


	/**
	 * The scan is linear and the first row whose X and Y both match wins. If no row matches,
	 * currentRecord stays null, so values are ignored until the next successful lookup. The key
	 * and value column indices are resolved again for each loaded record.
	 */
	protected void findRecord(int keyX, int keyY) throws Exception
	{
		try
		{
			currentRecord = null;
			AppContext3 ac = AppContext3.getInstance();

			for (int i = 0; i < table.getRowCount(); i++)
			{
				int x = table.getInt(i, keyXColumnIndex);
				int y = table.getInt(i, keyYColumnIndex);
				if (x == keyX && y == keyY)
				{
					int id = table.getInt(i, dataColumnIndex);

					currentRecord = new DataTable();
					ac.readShot(currentRecord, id, false);

					keyColumnIndex = currentRecord.getColumns().indexOf(strings[8], strings[9]);
					valueColumnIndex = currentRecord.getColumns().indexOf(strings[8], strings[7]);
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/**
	 * Adds the offset first, so value 1.5 with offset 0.25 stores 1.75. The first trace whose key
	 * column equals key gives, in its value column, the grid row to write. An unmatched key leaves
	 * that cell at its initial fill.
	 */
	protected void setGridValue(int key, float value) throws Exception
	{
		try
		{
			if (currentRecord == null)
				return;

			float v = 0;
			v = value;
			v += (float) offset;

			for (int i = 0; i < currentRecord.getTraceCount(); i++)
			{
				int k = currentRecord.getTrace(i).getValues().getInt(keyColumnIndex);
				if (k == key)
				{
					int id = currentRecord.getTrace(i).getValues().getInt(valueColumnIndex);
					grid.setValue(id, gridColumnIndex, v);
					break;
				}

			}
		}
		catch (Exception ex)
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}



	@Override
	public boolean run(ProgressListener listener)
	{
		try
		{
			if (!FileUtil.exists(filePath))
				return false;

			AppContext3 ac = AppContext3.getInstance();
			table = ac.getShotTable();
			keyXColumnIndex = table.columnIndex(strings[4]);
			keyYColumnIndex = table.columnIndex(strings[2]);
			dataColumnIndex = table.columnIndex(strings[3]);

			grid = ac.getGridSet().getActiveGrid();
			gridColumnIndex = grid.addColumn(columnName, ColumnType.Float);

			// Mark every cell of the new column as having no value.
			listener.setMessage(strings[1]);
			for(int i = 0; i < grid.getRowCount(); i++)
			{
					grid.setValue(i, gridColumnIndex, -9999.0F);

					// Progress is reported only every 10000 rows to limit listener calls.
					if ( i % 10000 == 0)
						listener.setProgress(100.0 * i / grid.getRowCount());
			}
			listener.setProgress(0.0);

			String s = null;
			listener.setMessage(strings[0]);
			BufferedReader reader = new BufferedReader(new FileReader(filePath));
			s = reader.readLine();

			// lineNo counts value lines since the last key line, starting at 1, and becomes the
			// trace key.
			int lineNo = 1;
			int keyX = -9999;
			int keyY = -9999;
			while (s != null && !cancelled)
			{
				if (s.startsWith(""))
				{
					s = reader.readLine();
					continue;
				}

				ArrayList<String> values = NameValidator.parseTokens(s, false);
				if (values.size() < 1)
				{
					s = reader.readLine();
					continue;
				}

				if (values.get(0).equalsIgnoreCase(""))
				{
					if (values.size() == 2)
						setGridValue(lineNo, Float.parseFloat(values.get(1)));

					// Advances even when the value token is missing, so later lines keep their
					// positions.
					lineNo++;								
				}


				if (values.size() == 3 && values.get(0).equalsIgnoreCase(""))
				{
					lineNo = 1;
					keyX = Integer.parseInt(values.get(1));
					keyY = Integer.parseInt(values.get(2));
					findRecord(keyX, keyY);
				}

				s = reader.readLine();
			}

			reader.close();

			// Also reached when the loop stops on cancellation, so partial results are committed
			// and true is returned.
			grid.commit();
			return true;
		}
		catch (Exception ex)
		{
			ErrorLog.log( ex );
			errorMessage = ex.getMessage();
			failed = true;
		}

		return false;
	}

	@Override
	protected void reset()
	{ }

}
