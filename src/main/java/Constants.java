/*
 * Supplies static helpers that read the project's point tables and grid from the AppContext3
 * singleton on every call. exists and loadProfiles report which columns the point tables hold.
 * createLayer builds a map layer over the primary or secondary table. apply copies point values
 * into a profile table by distance, either the nearest point or the mean of the points in range.
 * loadGrid resamples the project grid at a chosen spacing into a Config. The helpers keep no state
 * of their own, so results follow whatever tables the context holds at that moment.
 */
import java.util.ArrayList;

/** Project-data helpers shared by the panels: existence checks, grids, map layers, profiles. */
public class Constants
{
    public static int loopFlag;
    public static int IsDebug;
    public static int flowGuard;

    // tables and stores

    // plots and maps

    // models and calibration

    /** Whether a column of that name is in the project's primary (first) or secondary (second)
     * point table. */
    public static boolean exists(String name, boolean first, boolean second)
    {
        // The two booleans choose which tables are searched; a missing table counts as lacking the
        // column. For example, exists("Depth", false, true) looks only in the secondary table.
        // Errors are logged and read as absent.
        try
        {
            DataTable2 primary = AppContext3.getInstance().getPrimaryTable();
            DataTable2 secondary = AppContext3.getInstance().getSecondaryTable();
            return (first && primary != null && primary.hasColumn(name))
                || (second && secondary != null && secondary.hasColumn(name));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return false;
        }
    }

    /** The columns a profile map can show: those of the primary point table. */
    public static ArrayList<String> loadProfiles() throws Exception
    {
        DataTable2 table = AppContext3.getInstance().getPrimaryTable();
        // Without a primary table the result is an empty list rather than null.
        return table == null ? new ArrayList<String>() : table.getColumnNames();
    }

    /** A map layer of the point table of that name: the secondary table when the name is its
     * name, else the primary. */
    public static Layer2 createLayer(String table)
    {
        // Created before the try, so a layer is always returned, possibly without data if a lookup
        // failed.
        Layer2 layer = new Layer2();
        AppContext3 context = AppContext3.getInstance();
        try
        {
            DataTable2 secondary = context.getSecondaryTable();
            // The name must equal the secondary table's title exactly; a null name, no secondary
            // table or any other name selects the primary table.
            layer.setData(secondary != null && table != null && table.equals(secondary.getTitle()) ? secondary : context.getPrimaryTable());
            layer.setXColumn(ChartData.X);
            layer.setYColumn(ChartData.Y);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return layer;
    }

    /** The same layer, coloured by the column. */
    public static Layer2 createLayer(String table, String column)
    {
        // Built by the one-argument overload, so it falls back to the primary table in the same
        // way.
        Layer2 layer = createLayer(table);
        layer.setFieldColumn(column);
        return layer;
    }

    // grids

    /**
     * Fills a profile table (its first two columns x and y) from the primary point table: every other numeric column
     * of the point table is added to the profile, each row taking the value of the nearest point within range
     * (nearest), or the mean of the points within range; rows without a point in range keep no value.
     */
    public static void apply(DataTable2 profile, double range, boolean nearest) throws Exception
    {
        // A primary table must exist; the column lookups below run on it directly.
        DataTable2 points = AppContext3.getInstance().getPrimaryTable();
        int px = points.columnIndex(ChartData.X), py = points.columnIndex(ChartData.Y);
        // The profile's coordinates are assumed to sit in its first two columns.
        int x = 0, y = 1;
        if (px < 0 || py < 0 || profile.getColumnCount() < 2)
            return;
        for (int c = 0; c < points.getColumnCount(); c++)
        {
            ColumnType type = points.getColumnTypeAt(c);
            // Point coordinates, text and boolean columns are not copied; every other column
            // becomes a Double column of the profile.
            if (c == px || c == py || type == ColumnType.Text || type == ColumnType.Bool)
                continue;
            int target = profile.addColumn(points.getColumnName(c), ColumnType.Double);
            // A target that lands on column 0 or 1 is skipped, so the profile's coordinates are
            // never overwritten.
            if (target == x || target == y)
                continue;
            for (int row = 0; row < profile.getRowCount(); row++)
            {
                // best starts at range, so the first point within range qualifies. Because of <=,
                // the later of two equally near points wins.
                double sum = 0, best = range;
                int count = 0;
                for (int p = 0; p < points.getRowCount(); p++)
                {
                    // Every profile row is compared with every point for each copied column, so
                    // the cost is rows times points times columns.
                    double d = Math.hypot(points.getDouble(p, px) - profile.getDouble(row, x),
                        points.getDouble(p, py) - profile.getDouble(row, y));
                    if (d > range)
                        continue;
                    // Mean mode: with range 10, a point at distance 4 holding 2 and one at 8
                    // holding 6 give 4; a point at 12 is ignored.
                    if (!nearest)
                    {
                        sum += points.getDouble(p, c);
                        count++;
                    }
                    else if (d <= best)
                    {
                        best = d;
                        sum = points.getDouble(p, c);
                        count = 1;
                    }
                }
                // A row with no point in range gets no value written, so it keeps whatever it
                // held.
                if (count > 0)
                    profile.setValue(row, target, sum / count);
            }
        }
    }

    /**
     * The grid column of that name, sampled from the project grid at nodes cellWidth by cellHeight apart over the
     * grid's extent; each node takes the value of the grid cell nearest to it. A missing column gives zeros, or an
     * error where it is required.
     */
    public static Config loadGrid(double cellWidth, double cellHeight, String name, boolean required) throws Exception
    {
        GridSet gridSet = AppContext3.getInstance().getGridSet();
        GridModel model = gridSet.getModel();
        DataTable2 table = gridSet.getActiveGrid();
        int column = table.columnIndex(name);
        // The exception's message is the missing column's name.
        if (column < 0 && required)
            throw new Exception(name);
        // Node counts cover the grid's extent: 100 columns 2 wide span 200, and a cellWidth of 30
        // gives ceil(6.67) = 7 columns. A cell wider than the whole grid still gives 1.
        int columns = Math.max(1, (int) Math.ceil(model.getColumns() * model.getCellWidth() / cellWidth));
        int rows = Math.max(1, (int) Math.ceil(model.getRows() * model.getCellHeight() / cellHeight));
        Config grid = new Config(rows, columns, model.getOriginX(), model.getOriginY(), cellWidth, cellHeight);
        // An optional missing column returns before sampling, so no values are written into the
        // grid.
        if (column < 0)
            return grid;
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                // setPointer must come first; it sets the rowIndex and columnIndex read on the
                // next line.
                model.setPointer(grid.getXAt(r, c), grid.getYAt(r, c));
                // Grid rows are stored row-major, so cell (2, 5) of a 100-column model is table
                // row 205.
                grid.getValues()[r][c] = table.getFloat(model.rowIndex * model.getColumns() + model.columnIndex, column);
            }
        }
        return grid;
    }
}
