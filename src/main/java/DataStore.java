/*
 * Wraps an embedded H2 database kept as "tables" in the project folder, with one store per
 * absolute folder path held in a static map. Reads go through query, which turns a result set into
 * a ColumnTable. open caches these copies per table name, and each method that alters a table
 * calls forget first, so the cache does not return a stale copy. Writes go back either column by
 * column through copyColumn, matched to stored rows in row id order, or through saveTable, which
 * drops and recreates the whole table.
 */
import java.io.File;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

/** The project's table store: an embedded SQL database in the project folder. It lists tables
 * and columns, runs queries into in-memory tables and writes edited columns back. */
public class DataStore extends DatabaseBase
{
    /** The tables of the project: the two sides of the survey and the trace table that links them. */
    public static final String PRIMARY_TABLE = "Primary";
    public static final String SECONDARY_TABLE = "Secondary";
    public static final String TRACE_TABLE = "Traces";

    /**
     * Shared by all callers; the only guarded access is forPath, which is synchronized.
     */
    private static HashMap<String, DataStore> stores = new HashMap<String, DataStore>();

    /**
     * Cached reads keyed by table name; see open and forget.
     */
    protected HashMap<String, DataTable2> tables = new HashMap<String, DataTable2>();

    /** The store of the project folder dataPath, opened on first use. */
    public static synchronized DataStore forPath(String dataPath) throws Exception
    {
        // Keying by absolute path lets relative and absolute spellings of one folder share a
        // store; a store whose connection was closed is replaced by a new one.
        String key = new File(dataPath).getAbsolutePath();
        DataStore store = stores.get(key);
        if (store == null || store.connection.isClosed())
        {
            store = new DataStore(key);
            stores.put(key, store);
        }
        return store;
    }

    public DataStore(String dataPath) throws Exception
    {
        new File(dataPath).mkdirs();
        name = dataPath;
        prefix = "jdbc:h2:file:";
        // DATABASE_TO_UPPER=FALSE keeps identifiers in the case written, so quoted names such as
        // Primary match the names listed from INFORMATION_SCHEMA.
        url = prefix + new File(dataPath, "tables").getAbsolutePath() + ";DATABASE_TO_UPPER=FALSE";
        connection = DriverManager.getConnection(url);
        // With auto-commit each statement, including the DROP and CREATE in saveTable, takes
        // effect on its own.
        connection.setAutoCommit(true);
        connected = true;
    }

    protected static String quote(String identifier)
    {
        // Embedded double quotes are doubled, so a"b becomes "a""b" and the name stays one
        // identifier.
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Text and any type not listed map to VARCHAR.
     */
    protected static String sqlType(ColumnType type)
    {
        switch (type)
        {
            case Short: return "SMALLINT";
            case Int: return "INTEGER";
            case Float: return "REAL";
            case Double: return "DOUBLE PRECISION";
            case Bool: return "BOOLEAN";
            default: return "VARCHAR";
        }
    }

    /**
     * BIGINT maps to Double along with the floating and decimal types; any type not listed becomes
     * Text.
     */
    protected static ColumnType columnType(int sqlType)
    {
        switch (sqlType)
        {
            case Types.SMALLINT:
            case Types.TINYINT:
                return ColumnType.Short;
            case Types.INTEGER:
                return ColumnType.Int;
            case Types.REAL:
                return ColumnType.Float;
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return ColumnType.Double;
            case Types.BOOLEAN:
            case Types.BIT:
                return ColumnType.Bool;
            default:
                return ColumnType.Text;
        }
    }

    /** Runs the SQL text and returns its rows as a table named table; a blank text selects the
     * whole table. A non-empty columns list keeps only those columns. */
    public DataTable2 query(String table, String sql, String[] columns) throws Exception
    {
        if (sql == null || sql.trim().length() == 0)
            sql = "SELECT * FROM " + quote(table);
        ColumnTable result = new ColumnTable();
        result.setTitle(table);
        result.dataPath = name;
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql))
        {
            ResultSetMetaData meta = rs.getMetaData();
            // target maps each result column to its index in the result table, or -1 when the
            // columns filter leaves it out; labels are used, so an alias in the SQL names the
            // column.
            int[] target = new int[meta.getColumnCount()];
            for (int i = 0; i < target.length; i++)
            {
                String column = meta.getColumnLabel(i + 1);
                target[i] = -1;
                if (columns == null || columns.length == 0 || java.util.Arrays.asList(columns).contains(column))
                    target[i] = result.addColumn(column, columnType(meta.getColumnType(i + 1)));
            }
            while (rs.next())
            {
                int row = result.addRow();
                for (int i = 0; i < target.length; i++)
                {
                    if (target[i] >= 0)
                        result.setCell(row, target[i], result.convert(target[i], rs.getObject(i + 1)));
                }
            }
        }
        // Filling the table is not an edit, so changed is cleared before it is returned.
        result.changed = false;
        return result;
    }

    /** The project table of that name, read once and then shared; empty where the store has
     * no such table yet. */
    public DataTable2 open(String table) throws Exception
    {
        // A cached copy is returned as is, unsaved edits included, until refresh or forget drops
        // it.
        DataTable2 result = tables.get(table);
        if (result == null)
        {
            if (getTableNames().contains(table))
            {
                // Stored tables are read with the ColumnNames.DEFAULT filter, and the trace table
                // is also passed to DataFields.setHeaderTable.
                result = query(table, "", ColumnNames.DEFAULT);
                if (table.equals(TRACE_TABLE))
                    DataFields.setHeaderTable(result);
            }
            else
            {
                // A name the store lacks gets an empty table with that title and path; it is
                // cached too, so later calls return the same object.
                ColumnTable empty = new ColumnTable();
                empty.setTitle(table);
                empty.dataPath = name;
                result = empty;
            }
            tables.put(table, result);
        }
        return result;
    }

    /** Drops the shared copies of the tables, so that each is read anew on its next use. */
    public void refresh()
    {
        tables.clear();
    }

    /** Drops the shared copy of a table that the store changes, unless it is the copy keep. */
    protected void forget(String table, DataTable2 keep)
    {
        // keep is the copy the caller writes from: if it is the cached one it stays, since it now
        // matches the store, otherwise the entry is removed. Passing null removes any existing
        // entry.
        if (tables.get(table) != keep)
            tables.remove(table);
    }

    /** The first maxRows rows of the query's result (see query). */
    public DataTable2 load(String table, String sql, int maxRows) throws Exception
    {
        // Every row is read into memory before the table is cut down to maxRows.
        DataTable2 result = query(table, sql, null);
        result.removeRowsFrom(maxRows);
        return result;
    }

    /** Adds to traces one trace for each row of the trace table whose column lies in [min, max];
     * the row's numeric values become its header values, in the section named after the table. */
    public void query(DataTable traces, String column, int min, int max) throws Exception
    {
        // BETWEEN includes both bounds; the column name is quoted into the SQL while the bounds
        // are bound as parameters.
        String sql = "SELECT * FROM " + quote(TRACE_TABLE) + " WHERE " + quote(column) + " BETWEEN ? AND ?";
        try (PreparedStatement statement = connection.prepareStatement(sql))
        {
            statement.setInt(1, min);
            statement.setInt(2, max);
            try (ResultSet rs = statement.executeQuery())
            {
                ResultSetMetaData meta = rs.getMetaData();
                int[] target = new int[meta.getColumnCount()];
                for (int i = 0; i < target.length; i++)
                {
                    ColumnType type = columnType(meta.getColumnType(i + 1));
                    // Text columns get -1 and are never copied; the others are added to the
                    // collection's header columns under the TRACE_TABLE group.
                    target[i] = type == ColumnType.Text ? -1
                        : traces.getColumns().addColumn(TRACE_TABLE, meta.getColumnLabel(i + 1), type);
                }
                while (rs.next())
                {
                    Trace trace = traces.addTrace();
                    for (int i = 0; i < target.length; i++)
                    {
                        // SQL NULL leaves the trace's value unset rather than storing the 0 that
                        // getDouble would return.
                        if (target[i] >= 0 && rs.getObject(i + 1) != null)
                            trace.getValues().set(target[i], rs.getDouble(i + 1));
                    }
                }
            }
        }
    }

    /** The trace table of the project. */
    public DataTable2 getTable() throws Exception
    {
        return open(TRACE_TABLE);
    }

    public ArrayList<String> getTableNames() throws Exception
    {
        ArrayList<String> names = new ArrayList<String>();
        // Only base tables of the current schema are listed, so views and system tables never
        // count as project tables; names come back sorted.
        String sql = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
                + " AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME";
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql))
        {
            while (rs.next())
                names.add(rs.getString(1));
        }
        return names;
    }

    public ArrayList<String> getColumnNames(String table) throws Exception
    {
        ArrayList<String> names = new ArrayList<String>();
        String sql = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
                + " AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION";
        try (PreparedStatement statement = connection.prepareStatement(sql))
        {
            statement.setString(1, table);
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next())
                    names.add(rs.getString(1));
            }
        }
        return names;
    }

    /** The columns the two tables have in common. */
    public ArrayList<String> getSharedColumns(String first, String second) throws Exception
    {
        // The order follows the first table's columns, and names are compared exactly, case
        // included.
        ArrayList<String> names = getColumnNames(first);
        names.retainAll(getColumnNames(second));
        return names;
    }

    /** Adds the column to the store's table; a table the store lacks gets it with copyColumn. */
    public void addColumn(String table, String column, ColumnType type) throws Exception
    {
        // The cache entry is dropped even for a table the store lacks; for such a table nothing
        // else happens.
        forget(table, null);
        if (getTableNames().contains(table))
            execute("ALTER TABLE " + quote(table) + " ADD COLUMN IF NOT EXISTS " + quote(column) + " " + sqlType(type));
    }

    public void removeColumn(String table, String column) throws Exception
    {
        forget(table, null);
        if (getTableNames().contains(table))
            execute("ALTER TABLE " + quote(table) + " DROP COLUMN IF EXISTS " + quote(column));
    }

    /** Runs an SQL statement that changes the store. */
    public void log(String statement) throws Exception
    {
        if (statement != null && statement.trim().length() > 0)
            execute(statement);
    }

    protected void execute(String sql) throws Exception
    {
        try (Statement statement = connection.createStatement())
        {
            statement.execute(sql);
        }
    }

    /** Writes one column of the table into the store's table of the same name, row by row,
     * adding the column (or the whole table) where the store lacks it. */
    public void copyColumn(DataTable2 table, String column) throws Exception
    {
        String tableName = table.getTitle();
        forget(tableName, table);
        if (!getTableNames().contains(tableName))
        {
            saveTable(table);
            return;
        }
        // A missing column is added with the SQL type of the in-memory column before any value is
        // written.
        int index = table.columnIndex(column);
        ColumnType type = table.getColumnTypeAt(index);
        execute("ALTER TABLE " + quote(tableName) + " ADD COLUMN IF NOT EXISTS " + quote(column) + " " + sqlType(type));
        ArrayList<Long> rowIds = new ArrayList<Long>();
        // Rows are matched by position: row n of the table updates the stored row with the n-th
        // smallest _ROWID_. Example: stored ids 5, 7 and 9 and a 4-row table update ids 5, 7 and 9
        // from rows 0 to 2, and row 3 is not written.
        try (Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery("SELECT _ROWID_ FROM " + quote(tableName) + " ORDER BY _ROWID_"))
        {
            while (rs.next())
                rowIds.add(rs.getLong(1));
        }
        String sql = "UPDATE " + quote(tableName) + " SET " + quote(column) + " = ? WHERE _ROWID_ = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql))
        {
            for (int row = 0; row < Math.min(rowIds.size(), table.getRowCount()); row++)
            {
                statement.setObject(1, value(table, row, index, type));
                statement.setLong(2, rowIds.get(row));
                statement.addBatch();
            }
            // All the updates are sent as one batch.
            statement.executeBatch();
        }
    }

    /** Replaces the store's table of the same name with this one. */
    public void saveTable(DataTable2 table) throws Exception
    {
        // Column types come from the in-memory table; the CREATE and the INSERT, with one
        // placeholder per column, are built in the same loop.
        forget(table.getTitle(), table);
        String tableName = quote(table.getTitle());
        StringBuilder create = new StringBuilder("CREATE TABLE " + tableName + " (");
        StringBuilder insert = new StringBuilder("INSERT INTO " + tableName + " VALUES (");
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            create.append(i > 0 ? ", " : "").append(quote(table.getColumnName(i))).append(" ")
                    .append(sqlType(table.getColumnTypeAt(i)));
            insert.append(i > 0 ? ", ?" : "?");
        }
        // The old table is dropped before the new one is created, so stored columns that the
        // in-memory table lacks do not survive.
        execute("DROP TABLE IF EXISTS " + tableName);
        execute(create.append(")").toString());
        try (PreparedStatement statement = connection.prepareStatement(insert.append(")").toString()))
        {
            for (int row = 0; row < table.getRowCount(); row++)
            {
                for (int i = 0; i < table.getColumnCount(); i++)
                    statement.setObject(i + 1, value(table, row, i, table.getColumnTypeAt(i)));
                statement.addBatch();
            }
            statement.executeBatch();
        }
        // Marks the table as matching the store after every row has been inserted.
        table.changed = false;
    }

    protected Object value(DataTable2 table, int row, int column, ColumnType type) throws Exception
    {
        // Missing cells become SQL NULL; Short and Int are both bound as Integer, and Text and any
        // other type as the cell's text.
        if (table.isMissing(row, column))
            return null;
        switch (type)
        {
            case Short:
            case Int:
                return Integer.valueOf(table.getInt(row, column));
            case Float:
                return Float.valueOf(table.getFloat(row, column));
            case Double:
                return Double.valueOf(table.getDouble(row, column));
            case Bool:
                return Boolean.valueOf(table.getBoolean(row, column));
            default:
                return table.getText(row, column);
        }
    }
}
