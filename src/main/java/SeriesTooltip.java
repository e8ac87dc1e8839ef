/**
 * Creates tooltip text for a shard or for all,
 * depending on the selected data index.
 */
public class SeriesTooltip {

	ChartData model;
	DataTable2 primaryData, secondaryData;
	String seriesKey;	// always not null now
	/**
	 * Column indexes stay -1 when a table or column is missing, and the matching accessor then
	 * returns 0.
	 */
	int secondaryValueColumn = -1;
	int primaryValueColumn = -1;
	int secondaryCountColumn = -1;
	int primaryCountColumn = -1;

	public SeriesTooltip(ChartData model) 
	{
		try {
			this.model = model;
			primaryData = model.getFirstTable();
			secondaryData = model.getSecondTable();
			this.seriesKey = STRINGS[9];
			// Columns are looked up only when both tables exist; a missing secondary table leaves
			// even the primary columns at -1.
			if(secondaryData != null)
			{
				if(primaryData == null)
					return;
				// Locating the relevant columns
				if(secondaryData.hasColumn(this.seriesKey))
					secondaryValueColumn = secondaryData.columnIndex(this.seriesKey);
				if(primaryData.hasColumn(this.seriesKey))
					primaryValueColumn = primaryData.columnIndex(this.seriesKey);
				if(secondaryData.hasColumn(STRINGS[8]))
					secondaryCountColumn = secondaryData.columnIndex(STRINGS[8]);
				if(primaryData.hasColumn(STRINGS[7]))
					primaryCountColumn = primaryData.columnIndex(STRINGS[7]);
			}

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public String toString()
	{
		try {
			// Shard mode checks the index against getShardCount and reads the second table;
			// outside that range with ChartData.flowState 0 it gives the fallback text, otherwise
			// it tries the overall range. With shard count 4, index 2 shows a shard tip, while
			// index 5 with flowState 1 is checked against the overall count.
			PointSelection selection = this.model.getSelection();
			if(selection.shardSelected)
			{
				int shardCount = this.model.getShardCount();
				if(selection.index >= 0 && selection.index < shardCount)
				{
					// Single shard
					double value = secondaryValueAt(selection.index);
					int count = secondaryCountAt(selection.index);
					// STRINGS[0] is the format pattern for the value; the count is appended as a
					// plain decimal.
					String tip = STRINGS[1]+String.format(STRINGS[0], value)+STRINGS[6]+Integer.toString(count);
					return tip;
				}
				if(ChartData.flowState == 0)
					return STRINGS[2];
			}
			int overallCount = this.model.getOverallCount();
			if(selection.index >= 0 && selection.index < overallCount)
			{
				double value = primaryValueAt(selection.index);
				int count = primaryCountAt(selection.index);
				String tip = STRINGS[4]+String.format(STRINGS[0], value)+STRINGS[3]+Integer.toString(count);
				return tip;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return STRINGS[5];
		}
		
		// Index outside both ranges, or not a shard with no overall match, yields the same
		// fallback text.
		return STRINGS[2];

	}

	/**
	 * The argument is used directly as the table row; table errors propagate to toString, which
	 * returns STRINGS[5].
	 */
	public int secondaryCountAt(int shardIndex) throws Exception
	{
		int count = 0;
		if(secondaryCountColumn >= 0)
			count = secondaryData.getInt(shardIndex, secondaryCountColumn);
		return count;
	}
	
	public double secondaryValueAt(int shardIndex) throws Exception
	{
		double value = 0;
		if(secondaryValueColumn >= 0)
			value = secondaryData.getDouble(shardIndex, secondaryValueColumn);
		return value;
	}
	
	public int primaryCountAt(int shardIndex) throws Exception
	{
		int count = 0;
		if(primaryCountColumn >= 0)
			count = primaryData.getInt(shardIndex, primaryCountColumn);
		return count;
	}
	
	public double primaryValueAt(int shardIndex) throws Exception
	{
		double value = 0;
		if(primaryValueColumn >= 0)
			value = primaryData.getDouble(shardIndex, primaryValueColumn);
		return value;
	}


	//<editor-fold defaultstate="collapsed" desc="Strings">
	private static final String[] STRINGS;
	static {
		// Slot order matters: 9 is the value column, 7 and 8 count columns, the rest tooltip
		// parts.
		String[] strings = new String[10];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		STRINGS = strings;
	}

	// Strings are stored XOR-scrambled with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 52; break;
				case 1: key = 114; break;
				case 2: key = 122; break;
				case 3: key = 14; break;
				default: key = 34; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//</editor-fold>

}
