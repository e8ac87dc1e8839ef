/**
 * Regular grid geometry together with a pointer position snapped to the grid cells.
 */
public class GridModel {
    /**
     * The origin is the coordinate whose offset from it divides to exactly index 0. setPointer
     * rounds to the nearest index, so each cell reaches half a cell width or height on either side
     * of its point.
     */
    protected double originX = 0;
    protected double originY = 0;
    protected double cellWidth = 100;
    protected double cellHeight = 100;
    protected int columns = 1;
    protected int rows = 1;
    public double pointerX = 0;
    public double pointerY = 0;
    /**
     * Written only by setPointer and always clamped into 0..columns-1 and 0..rows-1, as long as
     * the grid has at least one column and one row.
     */
    public int columnIndex = 0;
    public int rowIndex = 0;
    static
    {
        // Runs at class load. It applies an XOR key that cycles every five character positions,
        // interns the result and stores it in text.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[index] ^= key;
        }
        text = new String(chars).intern();
    }

    /**
     * gets grid parameters
     *
     * @return returns grid parameters
     * @throws Exception Throws exception
     */
    public SubGridSpec toGridSpec() throws Exception {
        try {
            return new SubGridSpec(originX, originY, cellWidth, cellHeight, columns, rows);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Moves left by delta and clamps into 0..columns-1. Example: columns 10, index 2, delta 5
     * gives -3, which is raised to 0. With columns 0 the upper clamp returns -1.
     */
    protected int shiftColumnLeft(int index, int delta) {
        index = Math.max(0, index - delta);
        return Math.min(columns - 1, index);
    }

    /**
     * Example: columns 10, index 8, delta 5 gives 13, which is lowered to 9. A negative delta
     * moves left and is still clamped at 0.
     */
    protected int shiftColumnRight(int index, int delta) {
        index = Math.max(0, index + delta);
        return Math.min(columns - 1, index);
    }


    protected int shiftRowUp(int index, int delta) {
        index = Math.max(0, index - delta);
        return Math.min(rows - 1, index);
    }

    protected int shiftRowDown(int index, int delta) {
        index = Math.max(0, index + delta);
        return Math.min(rows - 1, index);
    }

    /**
     * Merges factor-by-factor blocks of cells into one coarser grid. A factor below 1 is raised to
     * 1, which returns the same geometry. Counts use ceiling division, so a partial block still
     * gets a cell. Example: columns 10 with factor 3 gives 3, plus 1 for the remainder, so 4.
     */
    public SubGridSpec downsample(int factor) throws Exception {
        try {
            factor = Math.max(factor, 1);
            int downsampledColumns = columns / factor;
            try {
                if (columns % factor != 0)
                    downsampledColumns++;
            } catch (Exception e) {
                throw e;
            }
            int downsampledRows = rows / factor;
            try {
                if (rows % factor != 0)
                    downsampledRows++;
            } catch (Exception e) {
                throw e;
            }
            double downsampledCellWidth = factor * cellWidth;
            double downsampledCellHeight = factor * cellHeight;
            // Moves the origin to the centre of the first block. Factor 3 with cellWidth 100 gives
            // dx = (1.5 - 0.5) * 100 = 100, the centre of cell 1. Factor 2 gives dx 50, halfway
            // between cells 0 and 1.
            double dx = (factor / 2.0 - 0.5) * cellWidth;
            double dy = (factor / 2.0 - 0.5) * cellHeight;
            double downsampledOriginX = originX + dx;
            double downsampledOriginY = originY + dy;
            return new SubGridSpec(downsampledOriginX, downsampledOriginY,
                    downsampledCellWidth, downsampledCellHeight,
                    downsampledColumns, downsampledRows);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public double getOriginY() {
        return originY;
    }

    public double getCellHeight() {
        return cellHeight;
    }

    public int getRows() {
        return rows;
    }

    public double getOriginX() {
        return originX;
    }

    public double getCellWidth() {
        return cellWidth;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Sets pointer location and calculates column and row indices
     */
    public void setPointer(double x, double y) throws Exception
    {
        try {
            pointerX = x;
            pointerY = y;
            // Math.round rounds halves upward. With origin 0 and width 100, x of 149 gives 1.49,
            // which rounds to 1, and x of 150 gives 1.5, which rounds to 2. Points before the
            // origin clamp to 0 and points past the end clamp to columns-1.
            columnIndex = (int) Math.round(((x - originX) / cellWidth));
            columnIndex = Math.max(columnIndex, 0);
            columnIndex = Math.min(columnIndex, columns - 1);
            rowIndex = (int) Math.round(((y - originY) / cellHeight));
            rowIndex = Math.max(rowIndex, 0);
            rowIndex = Math.min(rowIndex, rows - 1);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * checks the matching between grids
     */
    public boolean matchesGrid(GridModel grid) throws Exception {
        try {
            // The other grid runs the comparison against this grid's values. Because each check
            // uses an absolute difference, swapping the two grids gives the same result.
            return grid.sameGeometry(originX, originY, cellWidth, cellHeight, columns, rows);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * @param originXTemp    x
     * @param originYTemp    y
     * @param cellWidthTemp  Width
     * @param cellHeightTemp Height
     * @param columnsTemp    Columns
     * @param rowsTemp       Rows
     * @return true if the geometry matches within tolerance
     * @throws Exception e
     */
    public boolean sameGeometry(double originXTemp, double originYTemp,
                                double cellWidthTemp, double cellHeightTemp,
                                int columnsTemp, int rowsTemp) throws Exception {
        try {
            // Column and row counts must match exactly. Cell sizes may differ by up to 0.01 and
            // origins by up to 1.0 in coordinate units before the grids count as different.
            if (columnsTemp != columns)
                return false;
            if (rowsTemp != rows)
                return false;
            if (Math.abs(cellWidth - cellWidthTemp) > 0.01)
                return false;
            if (Math.abs(cellHeight - cellHeightTemp) > 0.01)
                return false;
            if (Math.abs(originX - originXTemp) > 1.0)
                return false;
            if (Math.abs(originY - originYTemp) > 1.0)
                return false;
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Assigned once by the static initializer at class load.
     */
    public final static String text;
}
