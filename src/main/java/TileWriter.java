/*
 * Saves a table once per write call under a numbered name and counts the tiles. The table's own
 * title is swapped for the tile name only while it is saved.
 */
import java.util.logging.Logger;

/** Writes a large table in tiles: each write() stores the table's current rows as the next
 * tile, a table named after the base name and the tile number (digits wide), in the table
 * store of the folder. */
public class TileWriter
{
    protected String folder;
    protected String baseName;
    protected int digits;
    protected int tileCount = 0;

    public TileWriter(String folder, String baseName, DataTable2 table, int digits)
    {
        this.folder = folder;
        this.baseName = baseName;
        this.digits = digits;
    }

    public void write(DataTable2 table)
    {
        try
        {
            String title = table.getTitle();
            // E.g. baseName "part", digits 3 and tileCount 7 give "part007"; the count advances
            // even when the save then fails.
            table.setTitle(baseName + String.format("%0" + digits + "d", tileCount++));
            DataStore.forPath(folder).saveTable(table);
            // Restored only after a successful save; on failure the table keeps the tile name.
            table.setTitle(title);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Reports the tiles written to the log, when there is one. */
    public void close(Logger log)
    {
        if (log != null)
            log.info(baseName + ": " + tileCount);
    }
}
