/**
 * Derives per-trace coordinate columns in a DataTable and fills each trace's value row one trace
 * at a time. The column group and name keys come from the shared strings table, built once when
 * the class loads. applyLayout is the entry point for layout: it calls shiftPoints or offsetPoints
 * depending on the context's model setting, and both write the same two output columns, so readers
 * see one result layout either way. averagePoints stores the midpoint of two column pairs, and
 * updateBars fills a signed product column and sets each trace's mark. Every method except
 * updateBars logs its failures and returns false.
 */
public class LayoutHelper {

    /**
     * Returns what the chosen method returns, or false if reading the context setting or the
     * method throws; the exception is logged, not passed on.
     */
    public static boolean applyLayout(DataTable table) {
        try {
            if (AppContext3.getInstance().useNewModel()) {
                return LayoutHelper.shiftPoints(table);
            } else {
                return LayoutHelper.offsetPoints(table);
            }
        } catch (Exception e2) {
            ErrorLog.log(e2);
            return false;
        }
    }

    public static boolean averagePoints(DataTable table) {
        // Read once on entry; the do-while repeats only while this value is zero, and each pass
        // otherwise ends through the trace-count check inside the loop.
        int nt = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (table == null) {
                return false;
            }
            // All four source columns must exist before anything is added, so a table that fails
            // these checks is returned unchanged with false.
            if (!table.getColumns().hasColumn(strings[6], strings[1])) {
                return false;
            }
            if (!table.getColumns().hasColumn(strings[6], strings[4])) {
                return false;
            }
            if (!table.getColumns().hasColumn(strings[5], strings[1])) {
                return false;
            }
            if (!table.getColumns().hasColumn(strings[5], strings[4])) {
                return false;
            }
            // The two output columns are added as Double before the trace loop, and the returned
            // indexes are used for every write below.
            int xCol = table.getColumns().addColumn(strings[0], strings[2], ColumnType.Double);
            int yCol = table.getColumns().addColumn(strings[0], strings[3], ColumnType.Double);
            int col1 = table.getColumns().indexOf(strings[6], strings[1]);
            int col2 = table.getColumns().indexOf(strings[6], strings[4]);
            int col3 = table.getColumns().indexOf(strings[5], strings[1]);
            int col4 = table.getColumns().indexOf(strings[5], strings[4]);
            cfg.getCamera();
            int index = 0;
            do {
                if (index >= table.getTraceCount()) {
                    return true;
                }
                Trace ts = table.getTrace(index);
                // Midpoint of the two source columns, for example 10.0 and 20.0 give 0.5 * 30.0 =
                // 15.0; the same formula with the other pair gives y.
                double x = 0.5 * (ts.getValues().getDouble(col1) + ts.getValues().getDouble(col3));
                double y = 0.5 * (ts.getValues().getDouble(col2) + ts.getValues().getDouble(col4));
                ts.getValues().set(xCol, x);
                ts.getValues().set(yCol, y);
                ++index;
            } while (nt == 0);
            return true;
        } catch (Exception e2) {
            ErrorLog.log(e2);
            return false;
        }
    }

    /**
     * Projects each trace's integer source position through the application's camera into two
     * Double output columns, and returns false on a null table, a missing source column or any
     * exception.
     */
    public static boolean offsetPoints(DataTable table) {
        int nt = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (table == null) {
                return false;
            }
            if (!table.getColumns().hasColumn(strings[0], strings[10])) {
                return false;
            }
            if (!table.getColumns().hasColumn(strings[0], strings[11])) {
                return false;
            }
            // Four columns are added, but only the last two indexes are kept, and only they
            // receive projected values in the loop.
            table.getColumns().addColumn(strings[0], strings[2], ColumnType.Double);
            table.getColumns().addColumn(strings[0], strings[3], ColumnType.Double);
            int xCol = table.getColumns().addColumn(strings[0], strings[8], ColumnType.Double);
            int yCol = table.getColumns().addColumn(strings[0], strings[7], ColumnType.Double);
            int srcXCol = table.getColumns().indexOf(strings[0], strings[10]);
            int srcYCol = table.getColumns().indexOf(strings[0], strings[11]);
            Camera cam = cfg.getCamera();
            int index = 0;
            do {
                if (index >= table.getTraceCount()) {
                    return true;
                }
                Trace t = table.getTrace(index);
                // project returns nothing; its result is left in the camera's projX and projY
                // fields, so they must be read right after this call and before the next trace is
                // projected.
                cam.project(t.getValues().getInt(srcXCol), t.getValues().getInt(srcYCol));
                double px = cam.projX;
                double py = cam.projY;
                t.getValues().set(xCol, px);
                t.getValues().set(yCol, py);
                ++index;
            } while (nt == 0);
            return true;
        } catch (Exception e2) {
            ErrorLog.log(e2);
            return false;
        }
    }

    /**
     * Fills the same two output columns as offsetPoints, using values from the simulation state
     * looked up by each trace's integer key column.
     */
    public static boolean shiftPoints(DataTable table) {
        int nt = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (table == null) {
                return false;
            }
            if (!table.getColumns().hasColumn(strings[0], strings[9])) {
                return false;
            }
            int xCol = table.getColumns().addColumn(strings[0], strings[8], ColumnType.Double);
            int yCol = table.getColumns().addColumn(strings[0], strings[7], ColumnType.Double);
            int keyCol = table.getColumns().indexOf(strings[0], strings[9]);
            SimState ss = cfg.simState();
            int index = 0;
            do {
                if (index >= table.getTraceCount()) {
                    return true;
                }
                Trace t = table.getTrace(index);
                // The same key picks both numbers, value into the first output column and weight
                // into the second, so the pair for one trace always comes from one index.
                int key = t.getValues().getInt(keyCol);
                double value = ss.valueAt(key);
                double weight = ss.weightAt(key);
                t.getValues().set(xCol, value);
                t.getValues().set(yCol, weight);
                ++index;
            } while (nt == 0);
            return true;
        } catch (Exception e2) {
            ErrorLog.log(e2);
            return false;
        }
    }

    /**
     * Unlike the other methods this one returns nothing and rethrows after logging, so callers see
     * the failure; it returns early with no change when the context is not ready, the table is
     * null or either source column is missing.
     */
    public static void updateBars(DataTable table, boolean bl) throws Exception {
        int m = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (!cfg.isReady()) {
                return;
            }
            if (table == null) {
                return;
            }
            if (!table.getColumns().hasColumn(strings[6], strings[12])) {
                return;
            }
            if (!table.getColumns().hasColumn(strings[5], strings[12])) {
                return;
            }
            int firstCol = table.getColumns().indexOf(strings[6], strings[12]);
            int secondCol = table.getColumns().indexOf(strings[5], strings[12]);
            // Sentinel meaning no mark column; the sign logic below runs only when the index is
            // zero or greater.
            int markCol = -9999;
            if (table.getColumns().hasColumn(strings[0], strings[15])) {
                markCol = table.getColumns().indexOf(strings[0], strings[15]);
            }
            // Output column for the signed product; it is added as Float, while the source values
            // are written and read through the same value row.
            int valueCol = table.getColumns().addColumn(strings[0], strings[12], ColumnType.Float);
            // When set, both source columns are first refreshed from the primary and secondary
            // tables: each trace's key is turned into a row by the axis mapper, and the scale
            // column of that row is copied in.
            if (bl) {
                DataTable2 xTable = cfg.getPrimaryTable();
                AxisMapper xMapper = cfg.getPrimaryAxis();
                int xKeyCol = table.getColumns().indexOf(strings[6], strings[14]);
                int xScaleCol = xTable.columnIndex(strings[12]);
                DataTable2 yTable = cfg.getSecondaryTable();
                AxisMapper yMapper = cfg.getSecondaryAxis();
                int yKeyCol = table.getColumns().indexOf(strings[5], strings[13]);
                int yScaleCol = yTable.columnIndex(strings[12]);
                int index = 0;
                do {
                    if (index >= table.getTraceCount()) {
                        break;
                    }
                    Trace ts = table.getTrace(index);
                    double xValue = xTable.getDouble(xMapper.get(ts.getValues().getInt(xKeyCol)), xScaleCol);
                    ts.getValues().set(firstCol, xValue);
                    double yValue = yTable.getDouble(yMapper.get(ts.getValues().getInt(yKeyCol)), yScaleCol);
                    ts.getValues().set(secondCol, yValue);
                    index++;
                } while (m == 0);
            }
            int index = 0;
            do {
                if (index >= table.getTraceCount()) {
                    return;
                }
                Trace t = table.getTrace(index);
                // The sign flips to -1 only for traces whose mark column matches 1; without a mark
                // column every trace keeps +1.
                int sign = 1;
                if (markCol >= 0) {
                    if (PlotHelper.matches(t, markCol, 1)) {
                        sign = -1;
                        if (m != 0) {
                            sign = 1;
                        }
                    } else {
                        sign = 1;
                    }
                }
                // Int product of the two columns and the sign, for example 3 * -2 * 1 = -6 gives
                // mark -1, while the same trace matched in the mark column gives 3 * -2 * -1 = 6
                // and mark 1; int arithmetic wraps on overflow.
                int product = t.getValues().getInt(firstCol) * t.getValues().getInt(secondCol) * sign;
                // Only a strictly positive product gets mark 1, so a zero in either column is
                // marked -1.
                if (product > 0) {
                    t.marks().setMark(1);
                    if (m != 0) {
                        t.marks().setMark(-1);
                    }
                } else {
                    t.marks().setMark(-1);
                }
                t.getValues().set(valueCol, (double) product);
                index++;
            } while (m == 0);
        } catch (Exception e2) {
            ErrorLog.log(e2);
            throw e2;
        }
    }

    private static final String[] strings;

    static {
        // Lookup table for every column key used above; each method picks entries by position, so
        // the order of this array must match those indexes.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // repeating five-value XOR key; the first character is processed before the length check
            while (i < chars.length) {
                int key;
                // The key depends only on the position within each string, for example position 7
                // uses 7 % 5 = 2 and so XOR 118.
                switch (i % 5) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            // Interned so equal keys share one instance across the table.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
