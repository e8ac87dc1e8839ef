/*
 * Calibrates a data table's position by searching for the (x, y) point that maximises a
 * distance-weighted sum of trace height values. tryCalibrate runs process. process checks the
 * table, resolves column indices into shared fields, then calls sumWeighted across a grid that
 * shrinks over six passes. sumWeighted writes each candidate position into the traces, refreshes
 * geometry and evaluates the configured field before summing. The best point, its distance and its
 * angle from the start are stored on the table, and succeeded and errorMessage report the outcome.
 * The static debug flag stops loops after their first iteration.
 */
import javax.swing.JComponent;

public class PositionCalibrator extends PluginBase implements ValueListener {

	@Override
	public String getTitle() {
		return strings[0];
	}

	protected DataTable source = null;

	public PositionCalibrator() {
		try {
			category = strings[11];
			description = strings[13];
			title = strings[10];
			enabled = true;
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

	public void onValueChanged(Object event) {

	}

	@Override
	public void refresh() {

	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try {
			throw new Exception(strings[1]);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * Returns false both when process reports failure and when it throws; process catches its own
	 * exceptions and sets errorMessage.
	 */
	public boolean tryCalibrate(DataTable in) {
		try {
			this.process(in);
			return succeeded;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Column indices resolved by process and read by sumWeighted: candidate positions are written
	 * to xIndex/yIndex, and distances are measured from xGradIndex/yGradIndex.
	 */
	protected int xIndex;
	protected int yIndex;
	protected int xGradIndex;
	protected int yGradIndex;
	protected double startX;
	protected double startY;
	protected double bestX;
	protected double bestY;
	protected double bestValue;
	protected double initialValue;
	/**
	 * Both are overwritten by process on every run. Weight is decayRadius/(decayRadius+distance),
	 * so it halves at a distance equal to decayRadius; stepSize is the starting grid spacing.
	 */
	protected double decayRadius = 100;
	protected double stepSize = 1000;
	
	// Searches a shrinking grid around the first trace position for the offset
	// with the highest weighted sum, then stores that offset on the table.
	protected void process(DataTable src) throws Exception {
		try {
			final boolean debug = PositionCalibrator.debug;
			succeeded = false;
			src.calibrated = false;
			source = src;
			final int trcCount = source.getTraceCount();
			// An empty table fails before any geometry update or column lookup.
			if (trcCount < 1) {
				succeeded = false;
				errorMessage = strings[19];
				return;
			}
			if (!PlotHelper.updateGeometry(source)) {
				succeeded = false;
				errorMessage = strings[14];
				return;
			}
			PlotHelper.ensureColumn(source,
					strings[5], 200);
			final int goodXColIndex = PlotHelper.findXColumn(source);
			final int goodYColIndex = PlotHelper.findYColumn(source);
			// With a Y column found, the strings[6] group supplies positions and the strings[9]
			// group supplies gradient positions; without one but with an X column, the two roles
			// are swapped.
			if (goodYColIndex >= 0) {
				xIndex = source.getColumns().indexOf(strings[6],
						strings[18]);
				yIndex = source.getColumns().indexOf(strings[6],
						strings[16]);
				xGradIndex = source.getColumns().indexOf(strings[9],
						strings[18]);
				yGradIndex = source.getColumns().indexOf(strings[9],
						strings[16]);
				if (debug) {
					AppContext3.passCounter++;
				}
			}
			if (goodYColIndex < 0 || debug) {
				if (goodXColIndex >= 0) {
					xGradIndex = source.getColumns().indexOf(strings[6],
							strings[18]);
					yGradIndex = source.getColumns().indexOf(strings[6],
							strings[16]);
					xIndex = source.getColumns().indexOf(strings[9],
							strings[18]);
					yIndex = source.getColumns().indexOf(strings[9],
							strings[16]);
				}
				// Reached with no X column or with debug set, and either case ends the run as a
				// failure.
				if (goodXColIndex < 0 || debug) {
					succeeded = false;
					errorMessage = strings[20];
					return;
				}
			}
			// The first trace's current position is the search origin, and every trace is reset to
			// it once the search ends.
			startX = source.getTrace(0)
					.getValues().getDouble(xIndex);
			startY = source.getTrace(0)
					.getValues().getDouble(yIndex);
			bestX = startX;
			bestY = startY;
			initialValue = sumWeighted(source, startX,
					startY);
			bestValue = initialValue;
			System.out.println(strings[21] + Double.toString(bestValue));
			final AppContext3 c = AppContext3.getInstance();
			double size = 5000;
			if (c.isLargeScale()) {
				size = 6000;
				decayRadius = 200;
				stepSize = 400;
				if (debug) {
					size = 2000;
					decayRadius = 10;
					stepSize = 100;
				}
			} else {
				size = 2000;
				decayRadius = 10;
				stepSize = 100;
			}
			// Rounds size/stepSize to the nearest integer: 6000/400 gives 15, so each pass tests a
			// 31×31 grid, while 2000/100 gives 20, a 41×41 grid.
			final int count = 0 + (int) (0.5 + size / stepSize);
			double testX;
			double testY;
			double value;
			double resultX = bestX;
			double resultY = bestY;
			final int passCount = 6;
			// Each pass recentres on the best point found so far and then multiplies the step by
			// 0.6. With a starting step of 100, the six passes use 100, 60, 36, 21.6, 12.96 and
			// 7.776.
			for (int pass = 0; pass < passCount; pass++) {
				for (int y = -count; y <= count; y++) {
					for (int x = -count; x <= count; x++) {
						testX = bestX + y * stepSize;
						testY = bestY + x * stepSize;
						value = sumWeighted(source, testX, testY);
						// The strict comparison keeps the earliest point on ties, so the origin
						// stays best unless a point beats initialValue.
						if (value > bestValue) {
							bestValue = value;
							resultX = testX;
							resultY = testY;
						}
						if (debug)
							break;
					}
					if (debug)
						break;
				}
				System.out.println(String.format(strings[15], pass,
						(float) stepSize, (float) bestValue));
				bestX = resultX;
				bestY = resultY;
				stepSize *= 0.6;
				if (debug)
					break;
			}
			// The small constant keeps the square root above zero when the best point equals the
			// origin; the angle is measured from the x axis.
			final double dx = bestX - startX;
			final double dy = bestY - startY;
			final double dist = Math.sqrt(dx * dx + dy * dy + 1.0E-6);
			final double angle = Math.atan2(dy, dx);
			System.err.println(String.format(strings[17],
					(float) dist));
			// sumWeighted left the last tested position in the traces, so positions are put back
			// to the origin before geometry is refreshed. The found point is kept only in the
			// table's calibration fields.
			for (int t = 0; t < src.getTraceCount(); t++) {
				final Trace trc = src.getTrace(t);
				trc.getValues().set(xIndex, startX);
				trc.getValues().set(yIndex, startY);
				if (debug)
					break;
			}
			PlotHelper.updateGeometry(src);
			src.calibrated = true;
			src.calibrationAngle = angle;
			src.calibrationDistance = dist;
			src.calibrationX = bestX;
			src.calibrationY = bestY;
			succeeded = true;
			return;
		} catch (Exception err) {
			ErrorLog.log(err);
			succeeded = false;
			errorMessage = err.getMessage();
		}
	}

	// Moves all traces to (nx, ny) and sums the height values of usable traces,
	// each weighted by how close (nx, ny) lies to the trace's gradient position.
	protected double sumWeighted(DataTable src, double nx, double ny)
			 {
		try {
			final boolean debug = PositionCalibrator.debug;
			// Overwrites the position columns of the traces, which is why process must restore
			// them when the search ends.
			for (int t = 0; t < src.getTraceCount(); t++) {
				Trace trc = src.getTrace(t);
				trc.getValues().set(xIndex, nx);
				trc.getValues().set(yIndex, ny);
				if (debug)
					break;
			}
			PlotHelper.updateGeometry(src);
			final AppContext3 cx = AppContext3.getInstance();
			final SymbolTable symbolTable = cx.getSymbolTable();
			symbolTable.evaluate(src, fieldName, false);
			double value = 0;
			double acumulator = 0;
			final int heightIndex = src.getColumns().addColumn(
					strings[7], strings[5],
					ColumnType.Double);
			final int signatureIndex = src.getColumns().indexOf(
					strings[7], fieldName);
			final int resultIndex = src.getColumns().indexOf(
					strings[7], strings[4]);
			final int traceIncIndex = src.getColumns().indexOf(
					strings[9], strings[8]);
			final int lineIncIndex = src.getColumns().indexOf(
					strings[6], strings[8]);
			final int HUGE = -9999;
			Trace trc;
			if (src.getColumns().hasColumn(
					strings[7], strings[8])) {
				final int fileIncIndex = src.getColumns().indexOf(
						strings[7], strings[8]);
			}
			boolean skip;
			int t = 0;
			double expectedValue;
			double pw;
			double distx;
			double disty;
			while (true) {
				if (t >= src.getTraceCount()) {
					break;
				}
				trc = src.getTrace(t);
				// Deleted, muted or excluded traces, and traces flagged in either include column,
				// add nothing to the sum.
				skip = trc.deleted || trc.muted || trc.excluded
						|| trc.getValues().getFlag(traceIncIndex)
						|| trc.getValues().getFlag(lineIncIndex);
				if (!skip) {
					distx = nx - trc.getValues().getDouble(xGradIndex);
					disty = ny - trc.getValues().getDouble(yGradIndex);
					// Weight falls with distance from the trace's gradient position: with
					// decayRadius 10, a trace 10 away weighs 0.5 and one 30 away weighs 0.25. The
					// 0.0001 term keeps pw above zero.
					pw = Math.sqrt(0.0001 + distx * distx + disty * disty);
					value = decayRadius / (decayRadius + pw);
					acumulator += trc.getValues().getDouble(heightIndex) * (value);
				}
				if (debug)
					break;
				t++;
			}
			return acumulator;
		} catch (Exception err) {
			// On failure the score is 0, which replaces the best only when the best is negative.
			ErrorLog.log(err);
			return 0;
		}
	}

	/**
	 * Field evaluated by the symbol table on each sumWeighted call, before the columns are looked
	 * up.
	 */
	protected String fieldName = strings[12];
	protected float scale = 30;
	protected double minRange = 0.0;
	protected double maxRange = 3000.0;

	public int getKind() {
		return 1;
	}

	/**
	 * Only index 0 can have a source, and only once process has been called with a table.
	 */
	public boolean hasSource(int index) throws Exception {
		try {
			if (index != 0)
				return false;
			return source != null;
		} catch (Exception err) {
			throw err;
		}
	}

	public String getLabel(int index) throws Exception {
		try {
			if (index == 0)
				return strings[3];
		} catch (Exception err) {
			throw err;
		}
		return strings[2];
	}

	@Override
	public DataTable getData(int index) throws Exception {
		try {
			if (index == 0)
				return source;
			return null;
		} catch (Exception err) {
			throw err;
		}
	}

	public static boolean debug;

	// Unmasks a stored literal by XOR-ing each character with a repeating five-value pattern.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 111;
				break;
			case 3:
				mask = 18;
				break;
			default:
				mask = 121;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = {
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
	};
}
