/** Builds the table of the points to fit from a table of the project's store. */
public class TableBuilder
{
    /** The x, y and weight columns of the store table source, or null when one is not chosen. */
    public static DataTable2 build(String source, String xColumn, String yColumn, String weightColumn) throws Exception
    {
        // Any unchosen source or column gives null without touching the store.
        if (source == null || xColumn == null || yColumn == null || weightColumn == null)
            return null;
        DataStore store = AppContext3.getInstance().getDataStore();
        if (store == null)
            return null;
        // Columns are requested in x, y, weight order with an empty second argument; query
        // failures propagate to the caller.
        return store.query(source, "", new String[] {xColumn, yColumn, weightColumn});
    }
}
