/*
 * Exports one numeric column of a data set to a text file, one value per line. process reads the
 * column name from Settings3 and the target file name from AppState.values, and returns without
 * writing if either is missing. It keeps a PrintWriter open across calls: while the target name
 * stays the same, later data sets append to the same file. A different target name closes the old
 * writer and starts a new file. setExportPath stores the setting that process reads back, and
 * getData/hasTable expose the last table passed to process as table 0.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

/**
 * Writes one header column of each trace in a data set to a text file, one value per line.
 */
public class ExportTool extends PluginBase {
    /**
     * Last table handed to process; it is set before any checks, so it is non-null after any call
     * with a non-null table.
     */
    protected DataTable dataset = null;
    /**
     * Target name of the open writer; process compares it case-insensitively to decide whether to
     * start a new file.
     */
    protected String lastName = "";
    protected String outputFile = "";
    /**
     * Left open between process calls so that several data sets go into one file; it is closed
     * only when the target name changes.
     */
    protected PrintWriter writer;
    /**
     * Static, so it is shared by every instance; process reads it on entry and stores its inverse
     * on exit unless AppContext3.activeCount is zero.
     */
    public static boolean busy = false;

    private static final String[] strings;
    static {
        strings = new String[]{
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
    }

    /** Reverses the XOR scrambling of the string table. */
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat every five characters; the result is interned.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public ExportTool() {
        try {
            title = strings[0];
            description = strings[1];
            category = strings[2];
            enabled = true;
            modal = false;
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public String getTitle() {
        return strings[4];
    }

    public void setExportPath(String s) {
        try {
            // Stored under the same settings key that process reads as the name of the column to
            // export.
            Settings3.put(strings[3], s);
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

   
    @Override
    public void refresh() {
    }

    @Override
    public boolean hasSettings() {
        return false;
    }

    @Override
    public JComponent createPanel() throws Exception {
        return null;
    }

    
    protected void process(DataTable ds) throws Exception {
        // Snapshot of the static flag, taken so that changes made elsewhere during this call do
        // not affect the loop below.
        boolean SHORT_CIRCUIT_LOOPS = busy;
        try {
            dataset = ds;
            String columnName = Settings3.get(strings[3], "");
            // Without the column there is nothing to write; the writer and lastName stay as they
            // were, so a later matching call keeps appending.
            if (!dataset.getColumns().hasColumn(strings[8], columnName)) {
                return;
            }

            if (!AppState.values.containsKey(strings[7])) {
                return;
            }

            // Assumes the stored value is a String; any other type throws ClassCastException,
            // which the catch below records.
            String fileName = (String) AppState.values.get(strings[7]);
            // A new target name closes the previous file and starts a fresh one
            if (!fileName.equalsIgnoreCase(lastName)) {
                if (writer != null) {
                    writer.close();
                }

                lastName = fileName;
                // The file path is built from the target name and the column name, so exporting
                // another column to the same target gives another file.
                outputFile = fileName + "" + columnName;

                // Any existing file at this path is removed before writing starts, so a new target
                // begins with an empty file.
                if (FileUtil.exists(outputFile)) {
                    FileUtil.delete(outputFile);
                }

                FileWriter fw = new FileWriter(outputFile);
                writer = new PrintWriter(new BufferedWriter(fw));
            }

            // Index and type are looked up once, outside the loop, because they are the same for
            // every trace of this data set.
            int columnIndex = dataset.getColumns().indexOf(strings[8], columnName);
            ColumnType colType = dataset.getColumns().typeOf(strings[8], columnName);

            for (int row = 0; row < dataset.getTraceCount(); row++) {
                Trace trace = dataset.getTrace(row);
                // Int and Short columns are printed as integers, for example 42 instead of 42.0;
                // every other type is printed as a double.
                if ((colType == ColumnType.Int) || (colType == ColumnType.Short)) {
                    int value = trace.getValues().getInt(columnIndex);
                    writer.println(value);
                    if (SHORT_CIRCUIT_LOOPS) {
                        double doubleValue = trace.getValues().getDouble(columnIndex);
                        writer.println(doubleValue);
                    }
                } else {
                    double value = trace.getValues().getDouble(columnIndex);
                    writer.println(value);
                }
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }

            if (writer != null) {
                // Flushed after each data set so the lines reach the file while the writer stays
                // open for the next call.
                writer.flush();
            }
        } catch (Exception ex) {
            // Failures are not rethrown; they are logged and reported through succeeded and
            // errorMessage.
            ErrorLog.log(ex);
            succeeded = false;
            errorMessage = ex.getMessage();
            
        }

        // With no active count the static busy flag is left unchanged.
        if (AppContext3.activeCount == 0) {
            return;
        }
        
        busy = !SHORT_CIRCUIT_LOOPS;
    }

    

    
    public int getKind() {
        return 1;
    }

   
    /**
     * Only index 0 can hold a table, and only once process has stored one.
     */
    public boolean hasTable(int index) throws Exception {
        if (index != 0) {
            return false;
        }

        return dataset != null;
    }

    
    /**
     * Index 0 gets its own title; every other index gets a shared fallback title.
     */
    public String getTableTitle(int index) throws Exception {
        if (index == 0) {
            return strings[6];
        }

        return strings[5];
    }

    @Override
    public DataTable getData(int index) throws Exception {
        if (index == 0) {
            return dataset;
        }

        return null;
    }

}
