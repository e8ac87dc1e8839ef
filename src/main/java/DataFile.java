/*
 * Holds a numeric table as a list of column names plus a list of double rows, read from and
 * written to comma-separated text. load replaces the table; append adds rows under the existing
 * columns. saveAs writes it back out. Reads and setValue notify registered listeners, such as the
 * editing panel. validateAll and isColumnValid check that every cell is a finite number. The
 * bucket methods read rows as pairs of scale factors, and the sheets list only chooses the section
 * name used by createColumn.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

/** A solver's bucket settings: a table of named columns with one row per bucket, read from and
 * written to a comma-separated file (a header line, then one line per row). Row b (from 1)
 * scales a trace's time by its first value for the bucket's low limit and its reading by its
 * second for the high limit. */
public class DataFile
{
    public static boolean breakLoops;
    public static boolean singlePass;
    public static int abortRequested;

    /**
     * Empty after a successful validateAll; otherwise it holds the 1-based number of the first bad
     * column.
     */
    public String errorMessage = "";
    /**
     * Both bounds hold the result of the last updateBucket(int, double, double) call.
     */
    public double bucketLow;
    public double bucketHigh;

    protected ArrayList<String> names = new ArrayList<String>();
    /**
     * Each row is sized to the column count at the time it was read.
     */
    protected ArrayList<double[]> rows = new ArrayList<double[]>();
    /**
     * Kept in insertion order without duplicates, because addSheet checks before adding.
     */
    protected ArrayList<String> sheets = new ArrayList<String>();
    protected ChangeNotifier notifier = new ChangeNotifier();
    /**
     * Optional; when null, reads are not logged.
     */
    protected Log log;

    public void load(String path) throws Exception
    {
        // Cleared first, so load replaces both columns and rows.
        names.clear();
        rows.clear();
        read(path, true);
    }

    public void append(String path) throws Exception
    {
        // The header is taken only when the table has no columns yet; otherwise the file's first
        // line is still read and discarded as its header.
        read(path, names.isEmpty());
    }

    protected void read(String path, boolean header) throws Exception
    {
        // A null or missing path returns quietly, with no notification.
        if (path == null || !new File(path).isFile())
            return;
        try (BufferedReader in = new BufferedReader(new FileReader(path)))
        {
            String line = in.readLine();
            if (line != null && header)
                for (String name : line.split(",", -1))
                    names.add(name.trim());
            while ((line = in.readLine()) != null)
            {
                if (line.trim().length() == 0)
                    continue;
                // The -1 limit keeps trailing empty cells, so "1,2," yields three cells and the
                // last one becomes NaN.
                String[] cells = line.split(",", -1);
                double[] row = new double[names.size()];
                for (int i = 0; i < row.length; i++)
                    row[i] = i < cells.length ? parse(cells[i]) : Double.NaN;
                rows.add(row);
            }
        }
        if (log != null)
            log.write(path);
        // Listeners are told once per file, after all its rows are in.
        notifier.notifyListeners(this, null);
    }

    protected static double parse(String text)
    {
        try
        {
            return Double.parseDouble(text.trim());
        }
        catch (NumberFormatException e)
        {
            // Non-numeric text becomes NaN, which isColumnValid later rejects.
            return Double.NaN;
        }
    }

    public void saveAs(String path) throws Exception
    {
        try (FileWriter out = new FileWriter(path))
        {
            out.write(String.join(",", names) + System.lineSeparator());
            for (double[] row : rows)
            {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < row.length; i++)
                    b.append(i == 0 ? "" : ",").append(row[i]);
                out.write(b + System.lineSeparator());
            }
        }
    }

    public void addListener(ChangeListener3 listener)
    {
        notifier.addListener(listener);
    }

    public void attachLog(Log log)
    {
        this.log = log;
    }

    public void addSheet(String name)
    {
        if (!sheets.contains(name))
            sheets.add(name);
    }

    public void removeSheet(String name)
    {
        sheets.remove(name);
    }

    public int getColumnCount()
    {
        return names.size();
    }

    public String getColumnName(int column)
    {
        return names.get(column);
    }

    public double getValue(int row, int column)
    {
        return rows.get(row)[column];
    }

    public void setValue(int row, int column, double value)
    {
        rows.get(row)[column] = value;
        // Notifies on every single cell change.
        notifier.notifyListeners(this, null);
    }

    /** A column is valid when it has a name and a number in every row. */
    public boolean isColumnValid(int column)
    {
        // A column with an empty name is invalid even if every value is finite.
        if (column < 0 || column >= names.size() || names.get(column).length() == 0)
            return false;
        for (double[] row : rows)
            if (Double.isNaN(row[column]) || Double.isInfinite(row[column]))
                return false;
        return true;
    }

    /** The table is valid when it has rows and every column is valid; else errorMessage holds
     * the number of the first bad column. */
    public boolean validateAll()
    {
        errorMessage = "";
        // An empty table fails with errorMessage left empty.
        if (rows.isEmpty())
            return false;
        for (int i = 0; i < names.size(); i++)
            if (!isColumnValid(i))
            {
                // If the third column (index 2) fails, errorMessage becomes "3".
                errorMessage = Integer.toString(i + 1);
                return false;
            }
        return true;
    }

    /** Adds an int column of that name to the traces, in the section of the first sheet. */
    public void createColumn(TraceTable table, String name)
    {
        // Without sheets, the column's own name also serves as its section.
        table.getColumns().addColumn(sheets.isEmpty() ? name : sheets.get(0), name, ColumnType.Int);
    }

    /** The number of buckets. */
    public int getSize()
    {
        return rows.size();
    }

    public boolean hasRows(int count)
    {
        return rows.size() >= count;
    }

    /** Whether bucket bk (from 1) exists. */
    public boolean updateBucket(int bk, int time, int reading)
    {
        // Only checks the 1-based range and leaves bucketLow and bucketHigh unchanged.
        return bk >= 1 && bk <= rows.size();
    }

    /** Sets bucketLow and bucketHigh of bucket bk for a trace of that time and reading. */
    public void updateBucket(int bk, double time, double reading)
    {
        // bk is 1-based and must be in range. A row of 0.8 and 1.2 with time 100 and reading 50
        // gives a low of 80 and a high of 60; a missing factor gives 0.
        double[] row = rows.get(bk - 1);
        bucketLow = row.length > 0 ? row[0] * time : 0;
        bucketHigh = row.length > 1 ? row[1] * reading : 0;
    }
}
