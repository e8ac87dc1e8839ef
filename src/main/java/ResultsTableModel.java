/*
 * A read-only Swing table model over a list of ResultRow objects, with a fixed four columns.
 * Headers for the first three columns come from public fields that callers may overwrite, and the
 * fourth header comes from lookupStrings. Every cell is rendered as a string from one integer per
 * row. Lookup errors are logged and turned into a fallback string instead of propagating to the
 * table. The static initializer fills the four lookup entries before any instance exists.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultsTableModel extends AbstractTableModel {
  public String nameHeader;
  public String valueHeader;
  public String unitHeader;
  /**
   * getRowCount treats a null list as empty, but getValueAt would throw on it; that exception is
   * caught and the fallback string is returned.
   */
  public ArrayList<ResultRow> rows;
  final TableOwner owner;
    {
      nameHeader = "";
      valueHeader = lookupStrings[3];
      unitHeader = lookupStrings[3];
      rows = new ArrayList<ResultRow>();
    }
  protected ResultsTableModel( TableOwner tableOwner ) {
    super();
    owner = tableOwner;
  }
  /**
   * Accepts every name; the argument is not examined.
   */
  public boolean accepts( String testName ) {
    return true;
  }
  @Override
  public boolean isCellEditable( int row, int col ) {
    return false;
  }
  @Override
  public String getColumnName( int col ) {
    try {
      // getColumnCount reports 4, so a JTable asks only for columns 0-3; higher indexes return
      // lookupStrings[1].
      if (col == 0)
        return nameHeader;
      else if (col == 1)
        return valueHeader;
      else if (col == 2)
        return unitHeader;
      else if (col == 3)
        return lookupStrings[2];
      else
        return lookupStrings[1];
    } catch (Exception e) {
      ErrorLog.log(e);
      return lookupStrings[0];
    }
  }
  @Override
  public int getRowCount() {
    if (rows == null)
      return 0;
    else
      return rows.size();
  }
  @Override
  public int getColumnCount() {
    return 4;
  }
  @Override
  public Object getValueAt( int row, int col ) {
    try {
      // Column 0 shows `number`, column 1 `total`, column 2 `average` and column 3 the size of
      // `items`. A row index out of range throws inside the try block and yields lookupStrings[0]
      // after logging.
      if (col == 0)
        return Integer.toString(rows.get(row).number);
      else if (col == 1)
        return Integer.toString(rows.get(row).total);
      else if (col == 2)
        return Integer.toString(rows.get(row).average);
      else if (col == 3)
        return Integer.toString(rows.get(row).items.size());
      else
        return lookupStrings[1];
    } catch (Exception e) {
      ErrorLog.log(e);
      return lookupStrings[0];
    }
  }

    private static final String[] lookupStrings;
    // decodes the XOR-masked string table
    static
    {
        // Four entries are filled in order: the default branch (phase -1) writes index 0, phases 0
        // and 1 write indexes 1 and 2, and phase 2 writes index 3 and then publishes the array.
        String[] strings = new String[4];
        String decString = "";
        int currentIndex = 0;
        int decodePhase = -1;

        decode:
        while (true)
        {
            int previousPhase = decodePhase;
            char[] chars = decString.toCharArray();
            int charIndex = 0;
            int limit = chars.length;
            // a one-character string is decoded before the first length check
            boolean lengthChecked = limit != 1;

            while (true)
            {
                if (!lengthChecked)
                {
                    char decodedChar = chars[charIndex];
                    int key;

                    // The key depends on the position modulo 5, e.g. position 6 gives 6 % 5 = 1
                    // and key 125.
                    switch (charIndex % 5)
                    {
                        case 0: key = 40; break;
                        case 1: key = 125; break;
                        case 2: key = 80; break;
                        case 3: key = 36; break;
                        default: key = 124; break;
                    }

                    chars[charIndex] = (char)(decodedChar ^ key);
                    ++charIndex;
                    lengthChecked = true;
                    continue;
                }

                if (limit <= charIndex)
                {
                    String decoded = new String(chars).intern();
                    switch (previousPhase)
                    {
                        case 0:
                            strings[currentIndex] = decoded;
                            currentIndex = 2;
                            decodePhase = 1;
                            decString = "";
                            break;

                        case 1:
                            strings[currentIndex] = decoded;
                            currentIndex = 3;
                            decodePhase = 2;
                            decString = "";
                            break;

                        case 2:
                            strings[currentIndex] = decoded;
                            // The final field is assigned only on this exit path, just before the
                            // labelled break leaves both loops.
                            lookupStrings = strings;
                            break decode;

                        default:
                            strings[currentIndex] = decoded;
                            currentIndex = 1;
                            decodePhase = 0;
                            decString = "";
                            break;
                    }

                    break;
                }

                lengthChecked = false;
            }
        }
    }
}
