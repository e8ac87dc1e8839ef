/**
 * Builds and paints a rectangular grid over the rows of two data series. rebuild resets the P and
 * Q ranges, lets accumulateRange widen them with each row converted through the camera's grid
 * mapping, then places lines at multiples of horizontalStep across Q and of verticalStep across P,
 * or one midpoint line when none fit. Each endpoint is projected to x and y once and cached on its
 * segment. paint only maps those cached coordinates through the viewport, so camera or data
 * changes show only after rebuild runs again.
 */
public class GridLayer implements Drawable {
	/**
	 * After construction both steps are at least 1, which keeps the divisions and advancing loops
	 * in rebuild from dividing by zero or never ending.
	 */
	protected int verticalStep = 1;
	protected int horizontalStep = 1;
	protected int minP, maxP, minQ, maxQ;
	protected java.util.ArrayList<GridSegmentY> secondaryLines = new java.util.ArrayList<GridSegmentY>();
	protected java.util.ArrayList<GridSegmentX> primaryLines = new java.util.ArrayList<GridSegmentX>();
	
	public GridLayer(int horizontalStep, int verticalStep) {
		try {
			this.verticalStep = Math.max(1,verticalStep);
			this.horizontalStep = Math.max(1, horizontalStep);
			// Lines are built at once, so AppContext3 must already supply a camera and data store;
			// otherwise the failure is only logged and the lists stay empty or partial.
			rebuild();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void rebuild()
	{
        boolean debugrun = DebugFlags.enabled;
	try {
		primaryLines.clear();
		secondaryLines.clear();
		maxP = Integer.MIN_VALUE;
		minP = Integer.MAX_VALUE;
		maxQ = Integer.MIN_VALUE;
		minQ = Integer.MAX_VALUE;
		accumulateRange(STRINGS[0]);
		accumulateRange(STRINGS[1]);
		// Integer division truncates toward zero, so with the loop below start becomes the
		// smallest multiple of the step not below minQ: minQ 7, step 5 gives 5 and then 10; minQ
		// -7 gives -5 directly.
		int start = minQ / horizontalStep * horizontalStep;
		while(start < minQ)
		{
			start += horizontalStep;
                        if(debugrun) break;
		}
		if(start > maxQ) start = (maxQ+minQ)/2;	// If no lines, put one in the maxQ/minQ middle
		// The upper bound is exclusive: minQ 6, maxQ 8, step 5 falls back to start 7 and adds one
		// line, but when minQ equals maxQ the midpoint equals maxQ and no line is added.
		for(int q = start; q < maxQ; q += horizontalStep)
		{
			GridSegmentX line = new GridSegmentX();
			line.q = q;
			line.toP = maxP;
			line.fromP = minP;
			primaryLines.add(line);
                        if(debugrun) break;
		}
		start = minP / verticalStep * verticalStep;
		while(start < minP)
		{
			start += verticalStep;
                        if(debugrun) break;
		}
		if(start > maxP) start = (maxP+minP)/2;	// If no lines, put one in the max/min middle
		for(int p = start; p < maxP; p += verticalStep)
		{
			GridSegmentY line = new GridSegmentY();
			line.toQ = maxQ;
			line.fromQ = minQ;
			line.p = p;
			secondaryLines.add(line);
                        if(debugrun) break;
		}
		// camera.toX and toY take P first, then Q; the results are stored for paint.
		Camera camera = AppContext3.getInstance().getCamera();
		for(GridSegmentX line : primaryLines)
		{
			line.x1 = camera.toX(line.fromP, line.q); line.y1 = camera.toY(line.fromP, line.q);
			line.x2 = camera.toX(line.toP, line.q); line.y2 = camera.toY(line.toP, line.q);
                        if(debugrun) break;
		}
		for(GridSegmentY line : secondaryLines)
		{
			line.x1 = camera.toX(line.p, line.fromQ); line.y1 = camera.toY(line.p, line.fromQ);
			line.x2 = camera.toX(line.p, line.toQ); line.y2 = camera.toY(line.p, line.toQ);
                        if(debugrun) break;
		}
	} catch(Exception ex) {
		ErrorLog.log(ex);
	}
	}
	
	protected void accumulateRange(String key)
	{
        boolean debugrun = DebugFlags.enabled;
	try {
		Camera camera = AppContext3.getInstance().getCamera();
		String viewName = STRINGS[4]+key;	// Table view name derived from the series key
		DataStore store = this.getDataSource();
		// If getDataSource returned null or the query fails, the exception is logged and the range
		// keeps whatever the earlier series set.
		DataTable2 data = store.query(key, viewName, ColumnNames.DEFAULT);
		int cpIndex = data.columnIndex(STRINGS[3]);
		int configIndex = data.columnIndex(STRINGS[2]);
		for(int i=0; i < data.getRowCount(); i++) {
			// toGrid hands back its result through camera.gridP and gridQ, which must be read
			// right after each call.
			camera.toGrid(data.getDouble(i, cpIndex), data.getDouble(i, configIndex));
			maxP = Math.max(maxP, camera.gridP);
			minP = Math.min(minP, camera.gridP);
			maxQ = Math.max(maxQ, camera.gridQ);
			minQ = Math.min(minQ, camera.gridQ);
                        if(debugrun) break;
		}
	} catch(Exception ex) {
		ErrorLog.log(ex);
	}
	}

	protected DataStore getDataSource() {
		try {
			return AppContext3.getInstance().getDataStore();
		} catch(Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}

	@Override
	public boolean isDirty(int mode)
	{
		return false;
	}
	
	@Override
	public int getPriority(int mode)
	{
		return 1;
	}
	
	@Override
	public void paint(PaintContext context, int mode)
	{
        boolean debugrun = DebugFlags.enabled;
	try {
		if(context.pass != 1)
			return;
		Viewport viewport = context.viewport;
		java.awt.Graphics2D graphics = context.graphics;
		double scaleX = viewport.getScaleX();
		double scaleY = viewport.getScaleY();
		double offsetX = viewport.getOffsetX();
		double offsetY = viewport.getOffsetY();
		graphics.setColor(java.awt.Color.red);
		graphics.setStroke(Strokes.thin);
		for(GridSegmentX line : primaryLines)
		{
			// Linear viewport mapping truncated to int: scaleX 2, x1 3.5 and offsetX 10 give pixel
			// 17.
			int x1 = (int)(scaleX * line.x1 + offsetX);
			int y1 = (int)(scaleY * line.y1 + offsetY);
			int x2 = (int)(scaleX * line.x2 + offsetX);
			int y2 = (int)(scaleY * line.y2 + offsetY);
			graphics.drawLine(x1, y1, x2, y2);
                        if(debugrun) break;
		}
		for(GridSegmentY line : secondaryLines)
		{
			int x1 = (int)(scaleX * line.x1 + offsetX);
			int y1 = (int)(scaleY * line.y1 + offsetY);
			int x2 = (int)(scaleX * line.x2 + offsetX);
			int y2 = (int)(scaleY * line.y2 + offsetY);
			graphics.drawLine(x1, y1, x2, y2);
                        if(debugrun) break;
		}
	} catch(Exception ex) {
		ErrorLog.log(ex);
	}
	}
	
	/**
	 * Both bounds methods are empty, so the grid contributes nothing to bounds accumulation.
	 */
	@Override
	public void extendBounds(BoundsAccumulator oldBounds, BoundsAccumulator newBounds, int timeStamp) 
	{
	}
	
	@Override
	public void addBounds(BoundsAccumulator bounds, int timeStamp) 
	{
	}

	//<editor-fold defaultstate="collapsed" desc="Strings">
	private static final String[] STRINGS;
	static {
		// Slots by use: 0 and 1 are series keys, 2 and 3 column names, 4 a prefix joined to a key
		// to name the view.
		String[] strings = new String[5];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		STRINGS = strings;
	}

	// Strings are stored XOR-scrambled with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 39; break;
				case 1: key = 4; break;
				case 2: key = 46; break;
				case 3: key = 100; break;
				default: key = 32; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//</editor-fold>
}
