/*
 * Presents every storage entry key as one table row, with ten columns. The constructor registers
 * the model as a storage callback and loads the keys. Each onTaskChanged reloads the whole key
 * list and fires a full data-changed event. getValueAt keeps no cache: it rereads the entry from
 * storage on every call, then formats its name, state, progress, percent, dates, and elapsed or
 * remaining time. Column 9 returns the entry object itself. Column titles and the pieces of the
 * time format come from the static strings table.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

// ----------------------------------------------------------------------------------
// Class TaskTableModel
//
public class TaskTableModel extends AbstractTableModel implements EntryValue
{
	/**
	 * Rows follow the key order returned by listAllEntries. Row indices used by getValueAt and
	 * removeTasks point into this list, so they refer to different entries after a refresh.
	 */
	ArrayList<String> taskKeys = new ArrayList<String>();

	
	/**
 	 * Class constructor.
 	 */

	public TaskTableModel()
	{
		try
		{
			// The callback is attached before the first load, so changes during or after loading
			// also trigger a reload.
			StorageManager.getInstance().attachCallback("", this);
			refresh();		
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	
	/**
	 * Refresh the table contents.
	 */
	
	public void refresh()
	{
		try
		{
			// Replaces the whole list rather than editing it, then tells listeners that every row
			// may have changed.
			taskKeys = StorageManager.getInstance().listAllEntries();
			fireTableDataChanged();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	
	/**
	 * Get the total number of rows.
	 */
	
	@Override
	public int getRowCount()
	{
		return taskKeys.size();
	}

	
	/**
	 * Get the total number of columns.
	 */
	
	@Override
	public int getColumnCount() 
	{
		// Must agree with the ten branches in getColumnName, getColumnClass and getValueAt. Any
		// other index gets an empty name and String class.
		return 10;
	}

	
	/**
	 * Get the column name.
	 * 
	 * @param col Column index.
	 */
	
	@Override
	public String getColumnName(int col)
	{
		if (col == 0)
			return strings[5];
		else if (col == 1)
			return strings[10];
		else if (col == 2)
			return strings[8];
		else if (col == 3)
			return strings[13];
		else if (col == 4)
			return strings[12];
		else if (col == 5)
			return strings[14];
		else if (col == 6)
			return strings[11];
		else if (col == 7)
			return strings[6];
		else if (col == 8)
			return strings[9];
		else if (col == 9)
			return strings[7];
		
		return "";
	}

	
	/**
	 * Get the column class.
	 * 
	 * @param col Column index.
	 */
	
	@Override
	public Class<?> getColumnClass(int col)
	{
		// JTable picks default renderers and editors by this class, so column 9 uses whatever is
		// registered for CellValue.
		if (col == 0)
			return String.class;
		else if (col == 1)
			return String.class;
		else if (col == 2)
			return String.class;
		else if (col == 3)
			return int.class;
		else if (col == 4)
			return String.class;
		else if (col == 5)
			return String.class;
		else if (col == 6)
			return String.class;
		else if (col == 7)
			return String.class;
		else if (col == 8)
			return String.class;
		else if (col == 9)
			return CellValue.class;
		
		return String.class;
	}

	
	/**
	 * Get if a table cell is editable.
	 * 
	 * @param row Row index.
	 * @param col Column index.
	 */
	
	@Override
	public boolean isCellEditable(int row,int col)
	{
		// Only the entry column can enter edit mode. setValueAt does nothing, so the model never
		// changes through the table.
		if (col == 9)
			return true;
		
		return false;		
	}

	
	/**
	 * Get the value in a cell.
	 * 
	 * @param row Row index.
	 * @param col Column index.
	 */
	
	@Override
	public Object getValueAt(int row,int col)
	{
		try
		{
			// An out-of-range row throws here; the catch below then returns an empty string.
			String key = taskKeys.get(row);
			CellValue task = StorageManager.getInstance().readFile(key);		

			if (col == 0)
			{
				if (task == null)
					return "";
				
				return task.getName();
			}
			else if (col == 1)
			{
				if (task == null)
					return "";

				return task.getState().toString();
			}
			else if (col == 2)
			{
				// A working entry shows its progress value. A failed entry shows a prefix string
				// plus its error message when it has an error. Every other case shows an empty
				// string.
				if (task == null)
					return 0;
				
				if (task.getState() == JobState.Working)
				{
					return task.getProgress();
				}
				else if (task.getState() == JobState.FinishedFailure)
				{
					Exception e = task.getError();
					
					if (e != null)
						return strings[4] + e.getMessage();
				}
			
				return "";
			}
			else if (col == 3)
			{
				if (task == null)
					return "";

				// The percent is truncated, so 99.9 displays as 99.
				return (int)task.getPercentComplete();
			}
			else if (col == 4)
			{
				if (task == null)
					return "";

				Date created = task.getCreatedDate();			
				// A time of zero milliseconds counts as unset and is shown blank, as it is for the
				// start and end dates below.
				if (created.getTime() == 0)
					return "";
						
				return created.toString();		
			}
			else if (col == 5)
			{
				if (task == null)
					return "";

				Date started = task.getStartDate();			
				if (started.getTime() == 0)
					return "";
						
				return started.toString();		
			}
			else if (col == 6)
			{
				if (task == null)
					return "";

				Date finished = task.getEndDate();			
				if (finished.getTime() == 0)
					return "";
						
				return finished.toString();		
			}
			else if (col == 7)
			{
				// While working, elapsed time runs up to the current date; in any of the three
				// finished states it runs to the end date. Other states show nothing.
				if (task.getState() == JobState.Working)
				{
					return formatElapsed(task.getStartDate(), task.getCurrentDate());
				}
				else if (task.getState() == JobState.FinishedFailure || task.getState() == JobState.FinishedHalted ||
						 task.getState() == JobState.FinishedSuccess)
				{
					return formatElapsed(task.getStartDate(), task.getEndDate());
				}
				
				return "";
			}
			else if (col == 8)
			{
				// Only working entries get a remaining-time estimate.
				if (task.getState() == JobState.Working)
				{
					return formatRemaining(task.getStartDate(), task.getCurrentDate(), task.getPercentComplete());
				}
			
				return "";
			}
			else if (col == 9)
			{
				return task;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		return "";		
	}

	
	/**
	 * Remove task rows.
	 * 
	 * @param rows Array of row indices.
	 */
	
	public void removeTasks(int[] rows)
	{
		// A non-zero flag makes the loop below stop after the first selected row, so only one key
		// is collected.
		int flags = CellValue.flags;
		
		try
		{
			ArrayList<String> deleteKeys = new ArrayList<String>();
			
			// A null selection returns before storage is touched.
			if (rows == null)
				return;
			
			for (int i = 0; i < rows.length; i++)
			{
				int r = rows[i];
				String key = taskKeys.get(r);
				
				deleteKeys.add(key);
				
				if (flags != 0)
					break;
			}
			
			// All collected keys go to storage in one call. The reload afterwards brings row
			// indices back in line with storage.
			StorageManager.getInstance().addAllFiles(deleteKeys);
			
			refresh();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	
	/**
	 * Set a value.
	 * 
	 * @param obj Object.
	 * @param row Row.
	 * @param col Column.
	 */
	
	@Override
	public void setValueAt(Object obj,int row,int col)
	{
	}

	
	/**
	 * Called when a task is changed.
	 * 
	 * @param key Task key.
	 * @param oldVal Old task value.
	 * @param newVal New task value.
	 */
	
	@Override
	public void onTaskChanged(String key,CellValue oldVal,CellValue newVal)
	{		
		try
		{
			// Any change to any key reloads the full list rather than updating a single row.
			refresh();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}			
	}

	
	/**
	 * Format the remaining time.
	 * 
	 * @param started The start date.
	 * @param now The current date.
	 * @param percent Percent complete.
	 */
	
	String formatRemaining(Date started,Date now,double percent)
	{
		String s = "";
		
		try
		{
			if (started == null)
				return "";
			
			if (now == null)
				return "";
			
			// Elapsed time in whole seconds, truncated.
			long elapsed = (now.getTime() - started.getTime()) / 1000;
			double remainPercent = 100.0 - percent;
			
			// At 100 percent or more, a fixed string is returned before the division below is
			// reached.
			if (remainPercent <= 0)
				return strings[1];
			
			// A zero or negative percent returns an empty string, so the estimate never divides by
			// zero.
			if (percent <= 0)
				return "";
			
			// Remaining seconds equal the seconds per percent times the percent left: 120 s
			// elapsed at 25 percent gives 120/25*75 = 360 s.
			long remain = (long)((elapsed / percent) * remainPercent);
			
			// Splits the seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5.
			long hours = remain / 3600;
			long rem   = remain - (hours * 3600);
			
			long minutes = rem / 60;			
			long seconds = rem - (minutes * 60);		
			
			// Joins hours, minutes and seconds in that order, each preceded by a fixed piece from
			// the table.
			s = strings[2] + Long.toString(hours) +
				strings[3] + Long.toString(minutes) +
				strings[0] + Long.toString(seconds);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		return s;
	}

	
	/**
	 * Format the elapsed time.
	 * 
	 * @param start The start date.
	 * @param end The end date.
	 */
	
	String formatElapsed(Date start, Date end)
	{
		String s = "";
		
		try
		{
			if (start == null)
				return "";
			
			if (end == null)
				return "";
			
			// An end date before the start date gives a negative count, and each of the three
			// parts is then zero or negative.
			long elapsed = (end.getTime() - start.getTime()) / 1000;

			long hours = elapsed / 3600;
			long rem   = elapsed - (hours * 3600);			
			
			long minutes = rem / 60;			
			long seconds = rem - (minutes * 60);		
			
			s = strings[2] + Long.toString(hours) + 
				strings[3] + Long.toString(minutes) +
				strings[0] + Long.toString(seconds);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		return s;
	}
	
	
	// Encrypted string table
	private static final String[] strings;
	
	/**
	 * Fills the 15 slots at class load, using the same step-driven chain as the sibling table. It
	 * stores slots 0 through 13 in order and publishes the table when case 13 stores slot 14.
	 */
	static
	{
		String[] table = new String[15];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		
		outer:
		while (true)
		{
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] data = chars;
			int skip;
			
			if (length == 1)
				skip = 0;
			else
				skip = 1;
			
			while (true)
			{
				if (skip == 0)
				{
					// Decode one character per pass
					char[] work = data;
					int at = pos;
					
					while (true)
					{
						char c = work[at];
						int key;
						
						// The key cycles with position modulo 5; this five-key set differs from
						// the one used by the sibling table.
						switch (pos % 5)
						{
							case 0:
								key = 34;
								break;
								
							case 1:
								key = 15;
								break;
								
							case 2:
								key = 107;
								break;
								
							case 3:
								key = 15;
								break;
								
							default:
								key = 58;
								break;
						}
						
						work[at] = (char)(c ^ key);
						pos++;
						
						if (end != 0)
							break;
						
						work = data;
						at = end;
					}
					
					skip = 1;
					continue;
				}
				
				// When every character has been transformed, the array is interned and stored in
				// the slot chosen by the switch below.
				if (end <= pos)
				{
					String value = new String(data).intern();
					
					switch (current)
					{
						case 0:
							target[index] = value;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
							
						case 1:
							target[index] = value;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
							
						case 2:
							target[index] = value;
							target = table;
							index = 4;
							encoded = "";
							step = 3;
							continue outer;
							
						case 3:
							target[index] = value;
							target = table;
							index = 5;
							encoded = "";
							step = 4;
							continue outer;
							
						case 4:
							target[index] = value;
							target = table;
							index = 6;
							encoded = "";
							step = 5;
							continue outer;
							
						case 5:
							target[index] = value;
							target = table;
							index = 7;
							encoded = "";
							step = 6;
							continue outer;
							
						case 6:
							target[index] = value;
							target = table;
							index = 8;
							encoded = "";
							step = 7;
							continue outer;
							
						case 7:
							target[index] = value;
							target = table;
							index = 9;
							encoded = "";
							step = 8;
							continue outer;
							
						case 8:
							target[index] = value;
							target = table;
							index = 10;
							encoded = "";
							step = 9;
							continue outer;
							
						case 9:
							target[index] = value;
							target = table;
							index = 11;
							encoded = "";
							step = 10;
							continue outer;
							
						case 10:
							target[index] = value;
							target = table;
							index = 12;
							encoded = "";
							step = 11;
							continue outer;
							
						case 11:
							target[index] = value;
							target = table;
							index = 13;
							encoded = "";
							step = 12;
							continue outer;
							
						case 12:
							target[index] = value;
							target = table;
							index = 14;
							encoded = "";
							step = 13;
							continue outer;
							
						case 13:
							target[index] = value;
							strings = table;
							break outer;
							
						default:
							target[index] = value;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				
				skip = 0;
			}
		}
	}
}
