/*
 * Keeps a Schema of columns next to a list of Row objects. A column is found by its table and
 * column name pair, compared without regard to case, and its index is its position in three
 * parallel lists. addRow appends a new Row, and rows are reached by index.
 */
import java.util.ArrayList;

/** Rows of typed cells whose columns are addressed by a table name and a column name. */
public class Worksheet
{
    /** The columns of a worksheet: each a (table, column) name pair with its type. */
    public static class Schema
    {
        /**
         * The three lists grow together, so index i in each describes the same column.
         */
        protected ArrayList<String> tables = new ArrayList<String>();
        protected ArrayList<String> columns = new ArrayList<String>();
        protected ArrayList<ColumnType> types = new ArrayList<ColumnType>();

        /** Adds the column, or returns the index of the one already there. */
        public int addColumn(String table, String column, ColumnType type)
        {
            // Matching ignores case, so adding (T, A) after (t, a) returns the first column's
            // index and keeps its original type.
            int index = getColumnIndex(table, column);
            if (index >= 0)
                return index;
            tables.add(table);
            columns.add(column);
            types.add(type);
            return columns.size() - 1;
        }

        public boolean hasColumn(String table, String column)
        {
            return getColumnIndex(table, column) >= 0;
        }

        /** The index of the column, or -1. */
        public int getColumnIndex(String table, String column)
        {
            // A linear scan that returns the first match; a null name passed in matches no stored
            // column, because equalsIgnoreCase(null) is false.
            for (int i = 0; i < columns.size(); i++)
            {
                if (tables.get(i).equalsIgnoreCase(table) && columns.get(i).equalsIgnoreCase(column))
                    return i;
            }
            return -1;
        }

        public ColumnType getColumnType(String table, String column)
        {
            int index = getColumnIndex(table, column);
            // An unknown column gives null rather than an exception.
            return index < 0 ? null : types.get(index);
        }
    }

    protected Schema schema = new Schema();
    protected ArrayList<Row> rows = new ArrayList<Row>();

    public Schema getSchema()
    {
        return schema;
    }

    public void addRow()
    {
        rows.add(new Row());
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public Row getRow(int index)
    {
        // An index outside 0..getRowCount() - 1 throws IndexOutOfBoundsException from the list.
        return rows.get(index);
    }
}
