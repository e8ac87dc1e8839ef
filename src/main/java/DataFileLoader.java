import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Loads numbers from fixed-width text files into a new column of a DataTable2 and matches each
 * record to a row through an integer key column. loadFile first maps each key value to its row
 * index with an AxisMapper and prints a message when a key repeats. It then adds a Double column
 * with -9999.0 in every row, fills the matched rows from the file, and notifies the application's
 * table listeners. loadAllData runs this for the primary and secondary tables of the AppContext3
 * singleton.
 */
public class DataFileLoader {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public static void loadAllData() {
        try {
            AppContext3 appContext = AppContext3.getInstance();
            // loadFile catches and logs its own exceptions, so the second file is still loaded
            // when the first one fails.
            loadFile(STRINGS[4], appContext.getPrimaryTable());
            loadFile(STRINGS[3], appContext.getSecondaryTable());
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public static void loadFile(String fileName, DataTable2 table) {
        try {
            AppContext3 appContext = AppContext3.getInstance();

            AxisMapper axisMapper = new AxisMapper();

            int axisColumn = table.columnIndex(STRINGS[1]);
            for (int i = 0; i < table.getRowCount(); i++) {
                int axisValue = table.getInt(i, axisColumn);

                try {
                    if (axisMapper.contains(axisValue)) {
                        System.out.println(STRINGS[2] + axisValue);
                    }
                } finally {
                }

                // The key is stored after the duplicate check, so the check only sees keys from
                // earlier rows.
                axisMapper.put(axisValue, i);
            }

            // every row starts out as missing until the file provides a value
            int data = table.addColumn(STRINGS[0], ColumnType.Double);
            for (int i = 0; i < table.getRowCount(); i++) {
                table.setValue(i, data, -9999.0);
            }

            // try-with-resources closes the reader even when a parse error is thrown. That
            // exception reaches the outer catch: rows filled before the bad line keep their
            // values, the rest of the file is skipped, and listeners are not notified.
            try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {

                String line = reader.readLine();
                while (line != null) {
                    if (line.startsWith("")) {
                        // fixed-width record: key in columns 12-20, value in columns 25-35
                        String lineAxis = line.substring(12, 20);
                        // Both end indexes are zero-based and exclusive. The key is the eight
                        // characters at positions 12 to 19 and the value the ten at 25 to 34, so a
                        // line shorter than 35 characters makes substring throw.
                        String lineValue = line.substring(25, 35);

                        // Only the key is trimmed before parsing. Double.parseDouble ignores
                        // leading and trailing whitespace itself, so the padded value field parses
                        // as it is.
                        int axis = Integer.parseInt(lineAxis.trim());
                        double value = Double.parseDouble(lineValue);

                        // A record whose key matches no row is ignored, and rows the file never
                        // mentions keep -9999.0.
                        if (axisMapper.contains(axis)) {
                            table.setValue(axisMapper.get(axis), data, value);
                        }
                    }

                    line = reader.readLine();
                }
            }

            appContext.getTableNotifier().notifyListeners(table, STRINGS[0]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /************************************************************************
     * reverses the XOR applied to the stored literals
     ***********************************************************************/
    private static String decode(String s) {
        // Each character is XORed with one of five keys, chosen by its position modulo 5. intern()
        // makes equal results share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
