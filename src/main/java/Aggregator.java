//merges similar records
public class Aggregator
{
	/**
	 * Target table that receives one row per distinct group key; rowKeyColumn and groupColumn are
	 * the two int columns the constructor adds to it.
	 */
	public DataTable2 table;
	public int rowCount=1000;
	public int rowKeyColumn;
	public int groupColumn;
	
	/**
	 * Maps a group key to the row index in table that was created for it, so each key gets exactly
	 * one row.
	 */
	protected Cache<Integer> rowIndexByKey=new Cache<Integer>();
	protected KeyIndex keyMap=new KeyIndex(1);
	protected AxisMapper stats=new AxisMapper();
	protected boolean collapseGroups;
	/**
	 * Maps a (firstKey, secondKey) pair to a generated group id; ids come from nextGroupId, which
	 * starts at 1 and rises by one for each new pair.
	 */
	protected Cache<Integer> groupIds=new Cache<Integer>();
	protected int nextGroupId=1;
	
	/**
	 * Parallel arrays: entry k holds the source column index, its type and the matching table
	 * column for the k-th copied column; aggregate grows all three together when the source has
	 * more columns than they hold.
	 */
	protected int[] targetColumns=new int[60];
	protected int[] sourceColumns=new int[60];
	protected ColumnType[] columnTypes=new ColumnType[60];
	
	/**
	 * When false, only traces whose quantity is 1 (or that have no quantity column) create or join
	 * a row.
	 */
	public boolean aggregateAll=false;
	
	//collapseGroups==true takes the group key already present in the source rows
	//collapseGroups==false derives the group key from two source attributes
	public Aggregator(DataTable2 _table,boolean _collapseGroups)
	{
		try
		{
			collapseGroups=_collapseGroups;
			table=_table;
			// Failures here are logged and not rethrown, so rowKeyColumn and groupColumn can stay
			// at 0.
			rowKeyColumn=table.addColumn(strings[0],ColumnType.Int);
			groupColumn=table.addColumn(strings[1],ColumnType.Int);
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}	
	private static final String[] strings;
	//decodes the obfuscated string table
	static {
		String[] encoded={"ÑÚ§ü¿Ù┘","·Æ╠á╔¹","â®","ÅÇ┬­┴þŲ┤","ÅË┼¡õ┐","ú«Æš├­Å²","œ╔ŲŠŽ╣","Ě¿Ýí"};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int mask;
				switch(i%5)
				{
					case 0: mask=102; break;
					case 1: mask=75; break;
					case 2: mask=101; break;
					case 3: mask=113; break;
					default: mask=30; break;
				}
				chars[i]=(char)(chars[i]^mask);
			}
			strings[n]=new String(chars).intern();
		}
	}
	/**
	 * Each trace gets a group key; the first trace with a key adds a table row and copies its
	 * group columns into it, and later traces with that key reuse the row, with the row's key
	 * written back into the trace.
	 */
	public void aggregate(DataTable source)
	{
		int flag=ListStats.checkFlag;
		try
		{
			ColumnSet matchLookup=source.getColumns();
			int indexColumn=-9999;
			int nameIndex=-9999;
			if(collapseGroups)
			{
				// In collapse mode a source without the group column is left unchanged.
				if(true!=matchLookup.hasColumn(strings[1],strings[1]))
					return;
			}
			else
			{
				indexColumn=matchLookup.indexOf(strings[1],strings[2]);
				nameIndex=matchLookup.indexOf(strings[1],strings[4]);
			}
			int trailingIndex=matchLookup.indexOf(strings[3],strings[5]);
			int leadingIndex=matchLookup.indexOf(strings[3],strings[6]);
			int quantityIndex=-9999;
			// -9999 means there is no quantity column, so every trace counts as quantity 1 below.
			if(source.getColumns().hasColumn(strings[3],strings[7]))
				quantityIndex=source.getColumns().indexOf(strings[3],strings[7]);
			
			// These columns are added to the source's own column set; mappedQuantityColumn carries
			// the group key of each trace.
			int mappedQuantityColumn=matchLookup.addColumn(strings[1],strings[1],ColumnType.Int);
			int primaryKeyColumn=matchLookup.addColumn(strings[1],strings[0],ColumnType.Int);
			int unitKeyColumn=matchLookup.addColumn(strings[3],strings[0],ColumnType.Int);
			
			// Grown with ten spare slots, e.g. 65 source columns give arrays of 75.
			if(targetColumns.length<matchLookup.getColumnCount())
			{
				targetColumns=new int[matchLookup.getColumnCount()+10];
				sourceColumns=new int[matchLookup.getColumnCount()+10];
				columnTypes=new ColumnType[matchLookup.getColumnCount()+10];
			}
			int cc=0;
			for(int i=0;i<matchLookup.getColumnCount();i++)
			{
				ColumnRef current=matchLookup.getColumn(i);
				
				// Only columns in this group are copied into the table; cc ends as their count and
				// bounds the copy loop below.
				if(current.group.equalsIgnoreCase(strings[1]))
				{
					sourceColumns[cc]=current.index;
					columnTypes[cc]=current.type;
					targetColumns[cc]=table.addColumn(current.name,current.type);
					cc++;
				}
				if(flag!=0)
					break;
			}
			
			for(int i=0;i<source.getTraceCount();i++)
			{
				TraceValues currentRow=source.getTrace(i).getValues();
				int currentUnit=-9999;
				int targetKey;
				if(collapseGroups)
					targetKey=currentRow.getInt(mappedQuantityColumn);
				else
				{
					int firstKey=currentRow.getInt(indexColumn);
					int secondKey=currentRow.getInt(nameIndex);
					
					if(groupIds.contains(firstKey,secondKey))
						targetKey=groupIds.get(firstKey,secondKey);
					else
					{
						// A new pair takes the next id: (7,3) gets 1, a new pair (8,3) gets 2, and
						// (7,3) seen again maps back to 1.
						targetKey=nextGroupId;
						groupIds.put(new Integer(targetKey),firstKey,secondKey);
						nextGroupId++;
					}
					currentRow.setInt(mappedQuantityColumn,targetKey);
				}
				
				int quantity=1;
				if(quantityIndex>=0)
					quantity=currentRow.getInt(quantityIndex);
				
				// The empty branch skips row handling, so currentUnit stays -9999 and that value
				// is written into the trace further down.
				if((!aggregateAll)&&quantity!=1)
				{
				}
				else
				{
					if(!rowIndexByKey.contains(targetKey))
					{
						// For a new row the unit key equals the group key, so rowKeyColumn and
						// groupColumn hold the same value.
						currentUnit=targetKey;
						int rr=table.addRow();
						
						for(int cc0=0;cc0<cc;cc0++)
						{
							// Int and Short columns are copied as ints; all other types go through
							// double.
							if(columnTypes[cc0]==ColumnType.Int||columnTypes[cc0]==ColumnType.Short)
							{
								int value=currentRow.getInt(sourceColumns[cc0]);
								table.setInt(rr,targetColumns[cc0],value);
							}
							else
							{
								double value=currentRow.getDouble(sourceColumns[cc0]);
								table.setValue(rr,targetColumns[cc0],value);
							}
							if(flag!=0)
								break;
						}
						
						table.setInt(rr,rowKeyColumn,currentUnit);
						table.setInt(rr,groupColumn,targetKey);
						
						rowIndexByKey.put(new Integer(rr),targetKey);
						// Counts new rows starting from 1000; it is not used to index the table.
						rowCount++;
					}
					else
					{
						// Existing key: the unit key is read back from the row made for it.
						int rrr=rowIndexByKey.get(targetKey);
						currentUnit=table.getInt(rrr,rowKeyColumn);
						currentRow.setInt(unitKeyColumn,currentUnit);
					}
				}
		
				// Runs for every trace, including skipped ones, which receive -9999.
				currentRow.setInt(unitKeyColumn,currentUnit);
				currentRow.setInt(primaryKeyColumn,currentUnit);
				if(flag!=0)
					break;
			}
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}
}
