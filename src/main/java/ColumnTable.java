/*
 * Keeps the table column by column: names, types and cell lists are parallel, and every cell list
 * holds exactly rowCount entries, with null for a missing cell. Writes pass through convert, which
 * turns the value into the column's storage type, and then through setCell, which checks the row
 * and sets changed. Reads go through cell and number, so the numeric getters see a missing cell as
 * 0. Rows exist only once addRow has made them, and load records the store folder so that commit
 * can write the table back.
 */
import java.util.ArrayList;

/** The in-memory table of typed columns behind DataTable2; load and save move it to and from
 * the project's table store. A cell nobody has set is missing: text "", number 0. */
public class ColumnTable extends DataTable2
{
    protected String title = "";
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<ColumnType> types = new ArrayList<ColumnType>();
    /**
     * One list per column, each rowCount long; addColumn, addRow and the row removals keep the
     * lengths equal.
     */
    protected ArrayList<ArrayList<Object>> columns = new ArrayList<ArrayList<Object>>();
    protected int rowCount;
    protected boolean ready = true;
    /** The store folder the table was loaded from, where commit writes it back. */
    protected String dataPath;

    /** Reads the table of that name from the store in the folder dataPath. */
    public static DataTable2 load(String dataPath, String tableName) throws Exception
    {
        // The cast requires the store to return a ColumnTable; otherwise a ClassCastException is
        // thrown.
        ColumnTable table = (ColumnTable) DataStore.forPath(dataPath).query(tableName, "", ColumnNames.DEFAULT);
        table.dataPath = dataPath;
        return table;
    }

    public void save(String dataPath) throws Exception
    {
        DataStore.forPath(dataPath).saveTable(this);
    }

    public void commit() throws Exception
    {
        // A table not made by load has no dataPath, so commit does nothing for it.
        if (dataPath != null)
            save(dataPath);
    }

    public void openFile(String sInputFile) throws Exception
    {
        clearAll();
        readFile(sInputFile);
    }

    public void readFile(String sInputFile) throws Exception
    {
        loadXml(sInputFile);
    }

    public CellEditor getEditor() throws Exception
    {
        return null;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String sTitle)
    {
        title = sTitle == null ? "" : sTitle;
    }

    public void clearAll()
    {
        names.clear();
        types.clear();
        columns.clear();
        rowCount = 0;
    }

    public void resetState()
    {
        nearestIndex = -9999;
        nearestValue = -9999;
        selectedIndex = -9999;
        selectedValue = -9999;
        changed = false;
    }

    public int getColumnType(int colIndex) throws Exception
    {
        // Returns the enum position, from Short 0 up to Bool 5, so reordering ColumnType changes
        // these numbers.
        return types.get(colIndex).ordinal();
    }

    public void setSelection(int rowIndex, int columnIndex) throws Exception
    {
        selectedIndex = rowIndex;
        // Reads the cell through getInt, so a missing cell gives 0 and a Double 2.5 gives 3.
        selectedValue = getInt(rowIndex, columnIndex);
    }

    protected Object cell(long rowIndex, int columnIndex)
    {
        // Only the row is checked; a bad column index fails in columns.get instead.
        if (rowIndex < 0 || rowIndex >= rowCount)
            throw new IndexOutOfBoundsException("row " + rowIndex + " of " + rowCount);
        return columns.get(columnIndex).get((int) rowIndex);
    }

    protected void setCell(long rowIndex, int columnIndex, Object value)
    {
        // Writing does not add rows: the row must already exist through addRow, or this throws.
        if (rowIndex < 0 || rowIndex >= rowCount)
            throw new IndexOutOfBoundsException("row " + rowIndex + " of " + rowCount);
        columns.get(columnIndex).set((int) rowIndex, value);
        changed = true;
    }

    /** The value converted to the storage type of the column; null for a blank text. */
    protected Object convert(int columnIndex, Object value)
    {
        // For an Int column, " 3.6 " becomes 4, true becomes 1 and blank text becomes null. A Bool
        // column maps 2.0 to true and "yes" to false, since Boolean.valueOf accepts only "true". A
        // Text column stores any value's toString.
        if (value == null)
            return null;
        ColumnType type = types.get(columnIndex);
        if (type == ColumnType.Text)
            return value.toString();
        if (value instanceof String)
        {
            String text = ((String) value).trim();
            if (text.length() == 0)
                return null;
            if (type == ColumnType.Bool)
                return Boolean.valueOf(text);
            // Text that is not a number, given for a numeric column, throws NumberFormatException
            // here, before the cell is touched.
            value = Double.valueOf(text);
        }
        if (value instanceof Boolean)
        {
            if (type == ColumnType.Bool)
                return value;
            value = ((Boolean) value).booleanValue() ? 1 : 0;
        }
        Number n = (Number) value;
        if (type == ColumnType.Short || type == ColumnType.Int)
            return Integer.valueOf((int) Math.round(n.doubleValue()));
        if (type == ColumnType.Float)
            return Float.valueOf(n.floatValue());
        if (type == ColumnType.Bool)
            return Boolean.valueOf(n.doubleValue() != 0);
        return Double.valueOf(n.doubleValue());
    }

    protected double number(Object value)
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        String text = value.toString().trim();
        // Text that is not a number, such as "abc" in a Text column, makes the numeric getters
        // throw NumberFormatException.
        return text.length() == 0 ? 0 : Double.parseDouble(text);
    }

    public void setBool(int rowIndex, int columnIndex, boolean flag) throws Exception
    {
        setCell(rowIndex, columnIndex, convert(columnIndex, Boolean.valueOf(flag)));
    }

    public boolean getBoolean(int rowIndex, int columnIndex) throws Exception
    {
        Object value = cell(rowIndex, columnIndex);
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        if (value instanceof String)
            return Boolean.parseBoolean((String) value);
        return number(value) != 0;
    }

    public void setInt(long rowIndex, int columnIndex, int iValue) throws Exception
    {
        setCell(rowIndex, columnIndex, convert(columnIndex, Integer.valueOf(iValue)));
    }

    public int getInt(long rowIndex, int columnIndex) throws Exception
    {
        // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(number(cell(rowIndex, columnIndex)));
    }

    public void setValue(long rowIndex, int columnIndex, float value) throws Exception
    {
        setCell(rowIndex, columnIndex, convert(columnIndex, Float.valueOf(value)));
    }

    public float getFloat(int rowIndex, int columnIndex) throws Exception
    {
        return (float) number(cell(rowIndex, columnIndex));
    }

    public void setValue(long rowIndex, int columnIndex, double value) throws Exception
    {
        setCell(rowIndex, columnIndex, convert(columnIndex, Double.valueOf(value)));
    }

    public double getDouble(long rowIndex, int columnIndex) throws Exception
    {
        return number(cell(rowIndex, columnIndex));
    }

    public void setValue(long rowIndex, int column, String value) throws Exception
    {
        setCell(rowIndex, column, convert(column, value));
    }

    public String getText(int rowIndex, int columnIndex) throws Exception
    {
        Object value = cell(rowIndex, columnIndex);
        return value == null ? "" : value.toString();
    }

    public String getTextAt(int rowIndex, int columnIndex, int modelIndex) throws Exception
    {
        return getText(rowIndex, columnIndex);
    }

    /** A row that is not in the table counts as missing. */
    public boolean isMissing(int rowIndex, int columnIndex) throws Exception
    {
        // Unlike cell, a row out of range answers true instead of throwing; a column out of range
        // still throws.
        return rowIndex < 0 || rowIndex >= rowCount || cell(rowIndex, columnIndex) == null;
    }

    public boolean isCellSet(int rowIndex, int columnIndex) throws Exception
    {
        // Throws for a row outside the table, where isMissing would answer true.
        return cell(rowIndex, columnIndex) != null;
    }

    public void renameColumn(String oldName, String newName) throws Exception
    {
        int index = columnIndex(oldName);
        if (index < 0)
            throw new Exception("no column " + oldName);
        names.set(index, newName);
    }

    public int getColumnCount()
    {
        return names.size();
    }

    public boolean hasColumn(String sName) throws Exception
    {
        return columnIndex(sName) >= 0;
    }

    /** Adds a column of that name and type, or returns the index of the one already there. */
    public int addColumn(String name, ColumnType columnType) throws Exception
    {
        int index = columnIndex(name);
        // An existing column of that name keeps its type, even when columnType differs.
        if (index >= 0)
            return index;
        names.add(name);
        types.add(columnType);
        // Pads the new column with one null per existing row so its length matches rowCount; those
        // cells start out missing.
        ArrayList<Object> cells = new ArrayList<Object>();
        for (int i = 0; i < rowCount; i++)
            cells.add(null);
        columns.add(cells);
        return names.size() - 1;
    }

    public ArrayList<String> getColumnNames() throws Exception
    {
        // Returns a copy, so the caller's edits do not rename columns.
        return new ArrayList<String>(names);
    }

    public String getColumnName(int iIndex) throws Exception
    {
        return names.get(iIndex);
    }

    public ColumnType getColumnTypeAt(int iColumn) throws Exception
    {
        return types.get(iColumn);
    }

    /** The index of the column of that name (case ignored), or -1. */
    public int columnIndex(String iColumn) throws Exception
    {
        for (int i = 0; i < names.size(); i++)
        {
            if (names.get(i).equalsIgnoreCase(iColumn))
                return i;
        }
        return -1;
    }

    /** Sets every column of the row to the value. */
    public void setRowValue(int iRow, double iValue) throws Exception
    {
        // Each column converts the value to its own type, so 1.6 becomes 2 in an Int column, "1.6"
        // in a Text column and true in a Bool one.
        for (int i = 0; i < names.size(); i++)
            setCell(iRow, i, convert(i, Double.valueOf(iValue)));
    }

    public void fillColumn(int columnIndex, double value) throws Exception
    {
        for (int i = 0; i < rowCount; i++)
            setValue(i, columnIndex, value);
    }

    public void clearRows() throws Exception
    {
        for (ArrayList<Object> cells : columns)
            cells.clear();
        // Columns and their types stay; only the rows go, and changed is left as it was.
        rowCount = 0;
    }

    public void reset(boolean flag) throws Exception
    {
        clearRows();
        changed = flag;
    }

    /** Keeps only the rows whose text in the column the filter accepts. */
    public void applyFilter(String sColumn, RowFilter filter) throws Exception
    {
        // The column must exist: an unknown name gives -1, and getText then fails on the first row
        // checked.
        int index = columnIndex(sColumn);
        // Walks from the last row up, so removing a row never shifts a row not yet checked.
        for (int row = rowCount - 1; row >= 0; row--)
        {
            if (!filter.accept(getText(row, index)))
            {
                for (ArrayList<Object> cells : columns)
                    cells.remove(row);
                rowCount--;
            }
        }
    }

    public void removeRowsFrom(int minRow) throws Exception
    {
        // Drops rows from the end until max(minRow, 0) remain: with 5 rows, removeRowsFrom(2)
        // leaves rows 0 and 1, a negative minRow empties the table, and a minRow of 5 or more
        // removes nothing.
        while (rowCount > Math.max(minRow, 0))
        {
            rowCount--;
            for (ArrayList<Object> cells : columns)
                cells.remove(rowCount);
        }
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void removeColumn(int iCol) throws Exception
    {
        names.remove(iCol);
        types.remove(iCol);
        columns.remove(iCol);
    }

    /** Moves the row one place up. */
    public void moveRow(int iCurrent) throws Exception
    {
        // Row 0 and rows outside the table are ignored; any other row swaps with the one above it
        // in every column.
        if (iCurrent < 1 || iCurrent >= rowCount)
            return;
        for (ArrayList<Object> cells : columns)
            cells.add(iCurrent - 1, cells.remove(iCurrent));
    }

    public int addRow() throws Exception
    {
        for (ArrayList<Object> cells : columns)
            cells.add(null);
        // Returns the new row's index, which is the old count, and then counts the row: on an
        // empty table the first addRow returns 0.
        return rowCount++;
    }

    public void setReady(boolean isReady) throws Exception
    {
        ready = isReady;
    }
}
