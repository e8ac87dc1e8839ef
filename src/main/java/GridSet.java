/**
 * The project's grid: its cell layout (a GridModel) and the table of its values in the project's store, one row per
 * cell (row = rowIndex * columns + columnIndex) and one column per grid.
 */
public class GridSet
{
    public static final String GRID_TABLE = "Grid";

    /**
     * Its columns times rows gives the number of rows added to an empty table.
     */
    protected GridModel model = new GridModel();

    public GridModel getModel()
    {
        return model;
    }

    /** The value table of the open project, given one row per cell of the layout where it has none. */
    public DataTable2 getActiveGrid() throws Exception
    {
        DataTable2 grid = AppContext3.getInstance().getDataStore().open(GRID_TABLE);
        // Only an empty table is filled; a table that already has rows is returned as it is, even
        // if its count differs from the layout. Example: 4 columns by 3 rows adds 12 rows.
        if (grid.getRowCount() == 0)
        {
            for (int i = 0; i < model.getColumns() * model.getRows(); i++)
                grid.addRow();
        }
        return grid;
    }
}
