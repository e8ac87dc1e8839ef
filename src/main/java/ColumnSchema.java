/*
 * Holds an ordered list of Settings4 field definitions, each keyed by group and name compared
 * case-sensitively. initialize fills in the standard set, and addColumn inserts a field or
 * redefines one in place. load and save move the list to and from a tab-separated text file with
 * nine fields a line. getColumns returns the list itself, so callers share it and can alter it.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/** The trace-header layout of the SEG-Y files an import reads: per group (source, receiver, ...)
 * the named fields and where each lies in the 240-byte trace header. It is kept in a text file
 * (fileExtensions), one field a line. */
public class ColumnSchema
{
    public static String[] fileExtensions = {"txt"};

    protected ArrayList<Settings4> columns = new ArrayList<Settings4>();

    /** The standard SEG-Y (rev 1) trace-header fields. */
    public void initialize()
    {
        // Clearing first drops any loaded or added fields, so the list holds exactly these
        // seventeen.
        columns.clear();
        // Each index is a zero-based byte offset into the trace header, so 8 is bytes 9 to 12 in
        // the standard's one-based numbering; the two Short scalars are two bytes wide and the Int
        // fields four.
        addColumn("Trace", "Sequence", ColumnType.Int, ColumnType.Int, 0, FillMode.None, 1);
        addColumn("Trace", "FieldRecord", ColumnType.Int, ColumnType.Int, 8, FillMode.None, 1);
        addColumn("Trace", "Channel", ColumnType.Int, ColumnType.Int, 12, FillMode.None, 1);
        addColumn("Trace", "Offset", ColumnType.Int, ColumnType.Int, 36, FillMode.None, 1);
        addColumn("Trace", "ElevationScalar", ColumnType.Short, ColumnType.Short, 68, FillMode.None, 1);
        addColumn("Trace", "CoordinateScalar", ColumnType.Short, ColumnType.Short, 70, FillMode.None, 1);
        addColumn("Source", "Number", ColumnType.Int, ColumnType.Int, 16, FillMode.None, 1);
        addColumn("Source", "X", ColumnType.Int, ColumnType.Int, 72, FillMode.None, 1);
        addColumn("Source", "Y", ColumnType.Int, ColumnType.Int, 76, FillMode.None, 1);
        addColumn("Source", "Elevation", ColumnType.Int, ColumnType.Int, 44, FillMode.None, 1);
        addColumn("Source", "Depth", ColumnType.Int, ColumnType.Int, 48, FillMode.None, 1);
        addColumn("Receiver", "X", ColumnType.Int, ColumnType.Int, 80, FillMode.None, 1);
        addColumn("Receiver", "Y", ColumnType.Int, ColumnType.Int, 84, FillMode.None, 1);
        addColumn("Receiver", "Elevation", ColumnType.Int, ColumnType.Int, 40, FillMode.None, 1);
        addColumn("CDP", "Number", ColumnType.Int, ColumnType.Int, 20, FillMode.None, 1);
        addColumn("CDP", "X", ColumnType.Int, ColumnType.Int, 180, FillMode.None, 1);
        addColumn("CDP", "Y", ColumnType.Int, ColumnType.Int, 184, FillMode.None, 1);
    }

    public ArrayList<Settings4> getColumns()
    {
        return columns;
    }

    /** The field of that group and name, or null. */
    public Settings4 getColumn(String group, String name)
    {
        for (Settings4 column : columns)
        {
            // Case matters here, unlike in ColumnSet.indexOf: "source" does not find "Source".
            if (column.group.equals(group) && column.name.equals(name))
                return column;
        }
        return null;
    }

    public boolean hasColumn(String group, String name)
    {
        return getColumn(group, name) != null;
    }

    /** Adds the field, or redefines it where one of that group and name exists. */
    public Settings4 addColumn(String group, String name, ColumnType stored, ColumnType shown, int index, FillMode fill, int count)
    {
        Settings4 column = getColumn(group, name);
        if (column == null)
        {
            column = new Settings4();
            column.group = group;
            column.name = name;
            columns.add(column);
        }
        // A redefinition overwrites these five settings but leaves enabled and weight as they
        // were.
        column.type = stored;
        column.shownType = shown;
        column.index = index;
        column.fill = fill;
        column.count = count;
        return column;
    }

    /** Reads the fields as save() wrote them, one per line. */
    public void load(String path)
    {
        // Clearing before opening means that a file which cannot be opened leaves the schema
        // empty, with the error only logged.
        columns.clear();
        try (BufferedReader in = new BufferedReader(new FileReader(path)))
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                // The -1 limit keeps trailing empty fields, so a line whose last field is empty
                // still counts nine fields.
                String[] f = line.split("\t", -1);
                // Shorter lines, blank ones included, are skipped without error.
                if (f.length < 9)
                    continue;
                // Type and fill names go through valueOf, which is case-sensitive and throws on an
                // unknown name; that exception ends the read and keeps the fields read before it.
                Settings4 column = addColumn(f[0], f[1], ColumnType.valueOf(f[2]), ColumnType.valueOf(f[3]),
                    Integer.parseInt(f[4]), FillMode.valueOf(f[5]), Integer.parseInt(f[6]));
                column.enabled = Boolean.parseBoolean(f[7]);
                column.weight = Double.parseDouble(f[8]);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void save(String path)
    {
        try (PrintWriter out = new PrintWriter(new FileWriter(path)))
        {
            // Writes the fields in the order load expects; ColumnType prints its constant name,
            // which load reads back with valueOf.
            for (Settings4 c : columns)
                out.println(c.group + "\t" + c.name + "\t" + c.type + "\t" + c.shownType + "\t" + c.index + "\t"
                    + c.fill + "\t" + c.count + "\t" + c.enabled + "\t" + c.weight);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
