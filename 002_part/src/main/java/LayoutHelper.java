public class LayoutHelper {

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
        int nt = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (table == null) {
                return false;
            }
            if (!table.fields().hasField(strings[6], strings[1])) {
                return false;
            }
            if (!table.fields().hasField(strings[6], strings[4])) {
                return false;
            }
            if (!table.fields().hasField(strings[5], strings[1])) {
                return false;
            }
            if (!table.fields().hasField(strings[5], strings[4])) {
                return false;
            }
            int xCol = table.fields().ensureColumn(strings[0], strings[2], ColumnType.Double);
            int yCol = table.fields().ensureColumn(strings[0], strings[3], ColumnType.Double);
            int col1 = table.fields().indexOf(strings[6], strings[1]);
            int col2 = table.fields().indexOf(strings[6], strings[4]);
            int col3 = table.fields().indexOf(strings[5], strings[1]);
            int col4 = table.fields().indexOf(strings[5], strings[4]);
            cfg.camera();
            int index = 0;
            do {
                if (index >= table.size()) {
                    return true;
                }
                Trace ts = table.trace(index);
                double x = 0.5 * (ts.series().doubleAt(col1) + ts.series().doubleAt(col3));
                double y = 0.5 * (ts.series().doubleAt(col2) + ts.series().doubleAt(col4));
                ts.series().setValue(xCol, x);
                ts.series().setValue(yCol, y);
                ++index;
            } while (nt == 0);
            return true;
        } catch (Exception e2) {
            ErrorLog.log(e2);
            return false;
        }
    }

    public static boolean offsetPoints(DataTable table) {
        int nt = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (table == null) {
                return false;
            }
            if (!table.fields().hasField(strings[0], strings[10])) {
                return false;
            }
            if (!table.fields().hasField(strings[0], strings[11])) {
                return false;
            }
            table.fields().ensureColumn(strings[0], strings[2], ColumnType.Double);
            table.fields().ensureColumn(strings[0], strings[3], ColumnType.Double);
            int xCol = table.fields().ensureColumn(strings[0], strings[8], ColumnType.Double);
            int yCol = table.fields().ensureColumn(strings[0], strings[7], ColumnType.Double);
            int srcXCol = table.fields().indexOf(strings[0], strings[10]);
            int srcYCol = table.fields().indexOf(strings[0], strings[11]);
            Camera cam = cfg.camera();
            int index = 0;
            do {
                if (index >= table.size()) {
                    return true;
                }
                Trace t = table.trace(index);
                cam.project(t.series().intAt(srcXCol), t.series().intAt(srcYCol));
                double px = cam.projX;
                double py = cam.projY;
                t.series().setValue(xCol, px);
                t.series().setValue(yCol, py);
                ++index;
            } while (nt == 0);
            return true;
        } catch (Exception e2) {
            ErrorLog.log(e2);
            return false;
        }
    }

    public static boolean shiftPoints(DataTable table) {
        int nt = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (table == null) {
                return false;
            }
            if (!table.fields().hasField(strings[0], strings[9])) {
                return false;
            }
            int xCol = table.fields().ensureColumn(strings[0], strings[8], ColumnType.Double);
            int yCol = table.fields().ensureColumn(strings[0], strings[7], ColumnType.Double);
            int keyCol = table.fields().indexOf(strings[0], strings[9]);
            SimState ss = cfg.simState();
            int index = 0;
            do {
                if (index >= table.size()) {
                    return true;
                }
                Trace t = table.trace(index);
                int key = t.series().intAt(keyCol);
                double value = ss.valueAt(key);
                double weight = ss.weightAt(key);
                t.series().setValue(xCol, value);
                t.series().setValue(yCol, weight);
                ++index;
            } while (nt == 0);
            return true;
        } catch (Exception e2) {
            ErrorLog.log(e2);
            return false;
        }
    }

    public static void updateBars(DataTable table, boolean bl) throws Exception {
        int m = Constants.loopFlag;
        try {
            AppContext3 cfg = AppContext3.getInstance();
            if (!cfg.isActive()) {
                return;
            }
            if (table == null) {
                return;
            }
            if (!table.fields().hasField(strings[6], strings[12])) {
                return;
            }
            if (!table.fields().hasField(strings[5], strings[12])) {
                return;
            }
            int firstCol = table.fields().indexOf(strings[6], strings[12]);
            int secondCol = table.fields().indexOf(strings[5], strings[12]);
            int markCol = -9999;
            if (table.fields().hasField(strings[0], strings[15])) {
                markCol = table.fields().indexOf(strings[0], strings[15]);
            }
            int valueCol = table.fields().ensureColumn(strings[0], strings[12], ColumnType.Float);
            if (bl) {
                ScaleTable xTable = cfg.primaryTable();
                ValueMapper xMapper = cfg.primaryMapper();
                int xKeyCol = table.fields().indexOf(strings[6], strings[14]);
                int xScaleCol = xTable.indexOf(strings[12]);
                ScaleTable yTable = cfg.secondaryTable();
                ValueMapper yMapper = cfg.secondaryMapper();
                int yKeyCol = table.fields().indexOf(strings[5], strings[13]);
                int yScaleCol = yTable.indexOf(strings[12]);
                int index = 0;
                do {
                    if (index >= table.size()) {
                        break;
                    }
                    Trace ts = table.trace(index);
                    double xValue = xTable.scale(xMapper.map(ts.series().intAt(xKeyCol)), xScaleCol);
                    ts.series().setValue(firstCol, xValue);
                    double yValue = yTable.scale(yMapper.map(ts.series().intAt(yKeyCol)), yScaleCol);
                    ts.series().setValue(secondCol, yValue);
                    index++;
                } while (m == 0);
            }
            int index = 0;
            do {
                if (index >= table.size()) {
                    return;
                }
                Trace t = table.trace(index);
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
                int product = t.series().intAt(firstCol) * t.series().intAt(secondCol) * sign;
                if (product > 0) {
                    t.marks().setMark(1);
                    if (m != 0) {
                        t.marks().setMark(-1);
                    }
                } else {
                    t.marks().setMark(-1);
                }
                t.series().setValue(valueCol, (double) product);
                index++;
            } while (m == 0);
        } catch (Exception e2) {
            ErrorLog.log(e2);
            throw e2;
        }
    }

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // repeating five-value XOR key; the first character is processed before the length check
            while (i < chars.length) {
                int key;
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
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
