/**
 * Loads five grids over one X range and finds the value span from the upper and lower grids. It
 * then writes one output trace per grid node, whose samples walk down from the lower value in
 * fixed steps and are filled from the middle, upper, edge and peak values. Traces are gathered
 * into one table per grid row, and each table goes to a single writer opened before the first row.
 * Any exception stops the run, is logged and marks the job failed.
 */
public class ContourGridLayer extends BackgroundJob {
	
	protected double startX = 100, endX = 100;
	protected int bandCount = 100;
	protected float bandStep = 10;
	protected double fillValue = 10000.0;
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	protected double maxRange = 200;

	protected boolean scaleEnabled = true;
	protected int stepCount = 1;
	protected float[] bandLevels;
	protected  float[] bandLevelsCopy;

	protected Config lowerGrid;
	protected float[][] lowerValues;

	protected Config middleGrid;
	protected float[][] middleValues;

	protected Config upperGrid;
	protected float[][] upperValues;

	protected Config edgeGrid;
	protected float[][] edgeValues;

	protected Config peakGrid;
	protected float[][] peakValues;

	@Override
	protected void reset() {		
	}
	public ContourGridLayer() {
		enabled = true;
		title = STRINGS[0];
		cancellable = false;
		
		bufferSize=2*256;
	}
	
	@Override
	public boolean run(ProgressListener callback) {
		boolean b = Settings2.breakLoops;
		try {
			AppContext3 app = AppContext3.getInstance();
			
			app.getDataStore().refresh();
			
			// All five grids load over the same range and are indexed with the upper grid's row
			// and column counts, so each must be at least that large.
			this.lowerGrid = Constants.loadGrid(this.endX, this.startX, STRINGS[2], false);
			lowerValues = lowerGrid.getValues();
			
			this.middleGrid = Constants.loadGrid(this.endX, this.startX, ColumnNames.horizon(0), false);
			middleValues = middleGrid.getValues();
	
			this.upperGrid = Constants.loadGrid(this.endX, this.startX, ColumnNames.horizon(1), false);
			upperValues = upperGrid.getValues();
	
			this.edgeGrid = Constants.loadGrid(this.endX, this.startX, ColumnNames.attribute(0), false);
			edgeValues = edgeGrid.getValues();
	
			this.peakGrid = Constants.loadGrid(this.endX, this.startX, ColumnNames.attribute(1), false);
			peakValues = peakGrid.getValues();
			 	
			/**
			 * Find the min and max values in our grid.
			 */
			for(int y=0;y<upperGrid.getRowCount();y++)
			{
				for(int x=0;x<upperGrid.getColumnCount();x++)
				{					
					float upperValue = upperValues[y][x];
					float lowerValue = lowerValues[y][x];
										
					// The minimum comes from the upper grid and the maximum from the lower grid.
					minValue = Math.min(minValue, upperValue);
					maxValue = Math.max(maxValue, lowerValue);	
					if(b){break;}
				}
				if(b){break;}
			}
			
			// Five extra bands beyond the covered value range
			try {
			// For example, a minimum of 800, a maximum of 1000 and a step of 10 give 5 + 20 = 25
			// bands, with the division truncated.
			bandCount = 5+(int) ((maxValue-minValue)/bandStep);
			stepCount = (int) (maxRange/bandStep);
			// A maxRange below bandStep truncates to 0 and is raised to 1; the defaults give 200 /
			// 10 = 20.
			stepCount = Math.max(1, stepCount);
			if(maxRange < 1)
			{
				scaleEnabled = false;
			}
			}
			catch(Exception e)
			{
				// Rethrown unchanged, so it reaches the outer handler.
				throw e;
			}		
			// Both arrays are sized once and reused for every node.
			bandLevels = new float[bandCount];
			bandLevelsCopy = new float[bandCount];
		
			DataSetWriter writer = new DataSetWriter();	
			writer.fileName = app.getOutputDirectory() + "" + STRINGS[5];
			// The sample interval and count match bandStep and bandCount, so every trace has
			// exactly bandCount samples.
			writer.sampleInterval = bandStep;
			writer.sampleCount = bandCount;
			writer.schema = new ColumnSchema();	
			// Eight Int columns sit four bytes apart from 200 to 228, but the one at 228 is added
			// fifth, ahead of 216 to 224.
			writer.schema.addColumn(STRINGS[9], STRINGS[3], ColumnType.Int, ColumnType.Int, 200, FillMode.None,1);
			writer.schema.addColumn(STRINGS[9], STRINGS[6], ColumnType.Int, ColumnType.Int, 204, FillMode.None,1);
			writer.schema.addColumn(STRINGS[9], STRINGS[11], ColumnType.Int, ColumnType.Int, 208, FillMode.None, 1);
			writer.schema.addColumn(STRINGS[9], STRINGS[10], ColumnType.Int, ColumnType.Int, 212, FillMode.None, 1);
			writer.schema.addColumn(STRINGS[9], STRINGS[4], ColumnType.Int, ColumnType.Int, 228, FillMode.None, 1);
			writer.schema.addColumn(STRINGS[9], STRINGS[1], ColumnType.Int, ColumnType.Int, 216, FillMode.None, 1);
			writer.schema.addColumn(STRINGS[9], STRINGS[7], ColumnType.Int, ColumnType.Int, 220, FillMode.None, 1);
			writer.schema.addColumn(STRINGS[9], STRINGS[8], ColumnType.Int, ColumnType.Int, 224, FillMode.None, 1);
			writer.open();
			
			for(int y =0;y<upperGrid.getRowCount();y++)
			{				
				// A fresh table per grid row is written once that row's columns are done.
				DataTable table = new DataTable();		
				int xCol = table.getColumns().addColumn(STRINGS[9], STRINGS[3], ColumnType.Int);
				int yCol = table.getColumns().addColumn(STRINGS[9], STRINGS[6], ColumnType.Int);
				int gyCol = table.getColumns().addColumn(STRINGS[9], STRINGS[11], ColumnType.Int);
				int gxCol = table.getColumns().addColumn(STRINGS[9], STRINGS[10], ColumnType.Int);
				int mCol = table.getColumns().addColumn(STRINGS[9], STRINGS[1], ColumnType.Int);
				int uCol = table.getColumns().addColumn(STRINGS[9], STRINGS[7], ColumnType.Int);
				int eCol = table.getColumns().addColumn(STRINGS[9], STRINGS[8], ColumnType.Int);			
				int lCol = table.getColumns().addColumn(STRINGS[9], STRINGS[4], ColumnType.Int);			
			
				for(int x=0;x<upperGrid.getColumnCount();x++)
				{	
					double xs = upperGrid.getXAt(y, x);
					double ys = upperGrid.getYAt(y, x);
					
					double uv = upperValues[y][x];	
					double ev = edgeValues[y][x];	
					double pv = peakValues[y][x];	
					double mv = middleValues[y][x];	
					double lv = lowerValues[y][x];	
					
					// With lv 1000, step 10, mv 980 and uv 950, levels 1000 to 980 get the fill
					// value, 970 to 950 the edge value, and 940 downward the peak value.
					for(int c=0;c<bandCount;c++)
					{
						double pc = lv-(c*bandStep);
						/**
						 * Levels at or above the middle horizon get the fill value,
						 * the others the edge value; levels below the upper horizon
						 * take the peak value.
						 */
						if(pc >= mv) { bandLevels[c] = (float) fillValue; }
						else { bandLevels[c] = (float) ev; }
						if( pc < uv) { bandLevels[c] = (float) pv; }						
						if(b){break;}
					}
					for(int a=0;a<bandLevels.length;a++)
					{
						bandLevelsCopy[a] = bandLevels[a];
						if(b){break;}
					}
					
					Trace trace = table.addTrace();
					// The peak value is stored only in the band samples, not in a column; gyCol
					// and gxCol take the row and column indices.
					trace.getValues().set(mCol, mv);
					trace.getValues().set(uCol, uv);
					trace.getValues().set(eCol, ev);				
					trace.getValues().set(gyCol, y);
					trace.getValues().set(gxCol, x);
					trace.getValues().set(xCol, xs);
					trace.getValues().set(yCol, ys);
					trace.getValues().set(lCol, lv);
					trace.getBuffer().write(bandLevelsCopy, bandCount);
					if(b){break;}
				}
				writer.write(table, false);
				
				if(b){break;}
			}
		}
		catch(Exception e) 
		{
			ErrorLog.log(e);
			this.errorMessage=e.getMessage(); 
			this.failed = true;return false;
		}
		return true;
	}


	/**
	 * Filled once at class load by passing each entry through decode.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			decoded[n] = decode(encoded[n]);
		}
		STRINGS = decoded;
	}

	// XORs every character with a repeating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			chars[i] = (char) (chars[i] ^ keyAt(i));
			i++;
		}
		// Interning makes equal results share one instance.
		return new String(chars).intern();
	}

	private static int keyAt(int index) {
		// Because XOR with the same key undoes itself, decoding a string twice returns it
		// unchanged.
		switch(index % 5) {
			case 0:
				return 19;
			case 1:
				return 110;
			case 2:
				return 74;
			case 3:
				return 31;
			default:
				return 72;
		}
	}
}
