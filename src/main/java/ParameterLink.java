/**
 * Fills one column of the current table row from a lookup grid during each model update. Each
 * constructor sets one of hasIntGrid or hasFloatGrid, stores the grid and change handler, and
 * resolves the target column and its type by name from the source table, logging rather than
 * throwing on failure. update reads the row's current value, finds a grid cell for the row (an int
 * key from IndexUtil, or rounded scaled coordinates), and if that cell passes its test writes the
 * cell value either as is or cast to int, according to the column type. Errors in update are
 * logged and then rethrown.
 */
public class ParameterLink extends ModelBase
{
    /**
     * Cells looked up by rounded scaled coordinates; used only when hasFloatGrid is set.
     */
    protected Cache<FloatCell> floatGrid;
    protected int sourceIndex;
    protected ColumnType valueType;
    /**
     * Multiplier from model coordinates to float-grid coordinates, e.g. 0.1 maps 37 to cell 4
     * after rounding.
     */
    protected double scale;
    protected boolean hasFloatGrid = false;
    protected boolean hasIntGrid = false;
    /**
     * When false, update leaves any row whose current value is -800 or above untouched and fills
     * only values below that; when true every matching row is overwritten.
     */
    public boolean updateAlways = true;

    protected Cache<IntCell> intGrid;
    /**
     * Both indexes start at -9999 to mean not yet resolved; update looks each one up on first use
     * and repeats the lookup while it stays negative.
     */
    protected int rowIndex = -9999;
    protected int colIndex = -9999;

    private static final String[] strings;

    // Decodes the string table; each character is XORed with a key cycling over five values.
    static {
        final String[] array = new String[2];
        for (int index = 0; index < array.length; index++) {
            final char[] charArray = "".toCharArray();
            int pos = 0;
            while (pos < charArray.length) {
                int key;
                switch (pos % 5) {
                    case 0: {
                        key = 108;
                        break;
                    }
                    case 1: {
                        key = 126;
                        break;
                    }
                    case 2: {
                        key = 15;
                        break;
                    }
                    case 3: {
                        key = 122;
                        break;
                    }
                    default: {
                        key = 33;
                        break;
                    }
                }
                charArray[pos] = (char) (charArray[pos] ^ key);
                ++pos;
            }
            array[index] = new String(charArray).intern();
        }
        strings = array;
    }

    /**
     * Float-grid mode; if the column lookup throws, the exception is logged and sourceIndex and
     * valueType may keep their defaults.
     */
    public ParameterLink(final ProgressListener changeHandler, final double scale, final DataTable2 sourceTable, final Cache<FloatCell> floatGrid, final String columnName) {
        try {
            this.hasFloatGrid = true;
            this.changeHandler = changeHandler;
            this.scale = scale;
            this.floatGrid = floatGrid;
            this.sourceIndex = sourceTable.columnIndex(columnName);
            this.valueType = sourceTable.getColumnTypeAt(this.sourceIndex);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Int-grid mode; scale keeps its default because the int key does not use it.
     */
    public ParameterLink(final ProgressListener changeHandler, final DataTable2 sourceTable, final Cache<IntCell> intGrid, final String columnName) {
        try {
            this.hasIntGrid = true;
            this.changeHandler = changeHandler;
            this.intGrid = intGrid;
            this.sourceIndex = sourceTable.columnIndex(columnName);
            this.valueType = sourceTable.getColumnTypeAt(this.sourceIndex);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Nothing is cleared here, so the cached rowIndex and colIndex survive a reset.
     */
    @Override
    public void reset() throws Exception {
    }

    @Override
    public void update() throws Exception {
        final int flowState = ModelBase.flowState;
        try {
            // Reading the current value first lets the threshold below skip filled rows: with
            // updateAlways false, a value of -9999 is replaced but 5 is kept.
            final int current = this.table.getInt(row, this.sourceIndex);
            try {
                if (current >= -800 && !this.updateAlways) {
                    return;
                }
            }
            catch (Exception ex2) {
                throw ex2;
            }
            // Each constructor sets only one flag, so normally only one of these two branches runs
            // for an instance.
            if (this.hasIntGrid) {
                try {
                    if (this.rowIndex < 0) {
                        this.rowIndex = IndexUtil.indexOf(ParameterLink.strings[0]);
                    }
                }
                catch (Exception ex3) {
                    throw ex3;
                }
                try {
                    if (this.colIndex < 0) {
                        this.colIndex = this.table.columnIndex(ParameterLink.strings[1]);
                    }
                }
                catch (Exception ex4) {
                    throw ex4;
                }
                // The int grid is keyed by IndexUtil's value for the current time at rowIndex;
                // colValue is the row's own value that the cell must match before it is used.
                final int key = IndexUtil.valueAt(time, this.rowIndex);
                final int colValue = this.table.getInt(row, this.colIndex);
                // Rows with no grid entry for this key are left unchanged.
                if (!this.intGrid.contains(key)) {
                    return;
                }
                final IntCell intCell = this.intGrid.get(key);
                intUpdate:
                try {
                    if (intCell.matches(colValue)) {
                        try {
                            // Float columns take the cell value as is; when flowState is 0 the
                            // break skips the Int test, which cannot hold for a Float column
                            // anyway.
                            if (this.valueType == ColumnType.Float) {
                                try {
                                    this.table.setValue(row, this.sourceIndex, intCell.value);
                                    if (flowState == 0) {
                                        break intUpdate;
                                    }
                                }
                                catch (Exception ex7) {
                                    throw ex7;
                                }
                            }
                        }
                        catch (Exception ex6) {
                            throw ex6;
                        }
                        try {
                            if (this.valueType == ColumnType.Int) {
                                // The cast to int drops any fractional part, e.g. 2.9 is stored as
                                // 2.
                                this.table.setInt(row, this.sourceIndex, (int)intCell.value);
                            }
                        }
                        catch (Exception ex8) {
                            throw ex8;
                        }
                    }
                }
                catch (Exception ex5) {
                    throw ex5;
                }
            }
            if (this.hasFloatGrid) {
                // Adding 0.5 before the int cast rounds non-negative products to the nearest cell:
                // scale 0.5 and startX 7 give 3.5 + 0.5 = 4.
                final int gridX = (int)(0.5 + this.scale * startX);
                final int gridY = (int)(0.5 + this.scale * startY);
                final int gridEndX = (int)(0.5 + this.scale * endX);
                final int gridEndY = (int)(0.5 + this.scale * endY);
                // The cell is chosen by the start point; the end point must also pass the cell's
                // covers test before the value is written.
                if (!this.floatGrid.contains(gridX, gridY)) {
                    return;
                }
                final FloatCell floatCell = this.floatGrid.get(gridX, gridY);
                try {
                    if (floatCell.covers(gridEndX, gridEndY)) {
                        try {
                            if (this.valueType == ColumnType.Float) {
                                try {
                                    this.table.setValue(row, this.sourceIndex, floatCell.value);
                                    if (flowState == 0) {
                                        return;
                                    }
                                }
                                catch (Exception ex11) {
                                    throw ex11;
                                }
                            }
                        }
                        catch (Exception ex10) {
                            throw ex10;
                        }
                        try {
                            if (this.valueType == ColumnType.Int) {
                                this.table.setInt(row, this.sourceIndex, (int)floatCell.value);
                            }
                        }
                        catch (Exception ex12) {
                            throw ex12;
                        }
                    }
                }
                catch (Exception ex9) {
                    throw ex9;
                }
            }
        }
        catch (Exception ex) {
            // Every failure in update, including those rethrown by the inner blocks, is logged
            // once here and passed on to the caller.
            ErrorLog.log(ex);
            throw ex;
        }
    }
}
