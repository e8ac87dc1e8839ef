/*
 * Serves three read-only columns of LogEntry objects from a list handed in by the caller, mapping
 * table row 0 to the last element of that list. Columns 0, 1 and 2 show the entry's name, value
 * and detail; any other column, or a failed lookup, yields the first __id string.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

// Read-only table model that lists its entries newest first.
public class RowTableModel extends AbstractTableModel{

    /**
     * The constructor replaces this empty list with the caller's list, held by reference, so the
     * caller's later changes show up on the next read.
     */
    protected ArrayList<LogEntry> rows = new ArrayList();

    final EntryLog owner;
    private static final String[] __id = { decode(""), decode(""), decode(""), decode("") };
    public RowTableModel(EntryLog owner, ArrayList m){
        super();

        this.owner = owner;
        this.rows = m;
    }

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

        try {
            // Reverses the index: with five rows, table row 0 reads list index 4 and row 4 reads
            // index 0. An index out of range throws inside the try and is logged.
            rowIndex = rows.size() - rowIndex - 1;
            LogEntry entry = rows.get(rowIndex);
            if (columnIndex == 0) {
                return entry.name;
            }
            else if (columnIndex == 1) {
                return entry.value;
            }
			else if(columnIndex == 2){
				return entry.detail;
			}
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
        return __id[0];
	}

	@Override
	public int getRowCount() {
        // The constructor accepts a null list, and that case gives zero rows and zero columns
        // instead of failing.
        if(rows == null)return 0;
        return rows.size();
	}

	@Override
	public int getColumnCount() {
        if(rows == null)return 0;
        return 3;
	}

	@Override
	public String getColumnName(int col) {
        try {
            // Columns 0, 1 and 2 take their names from __id[3], __id[1] and __id[2]; __id[0] is
            // the fallback for other columns, as for cell values.
            if (col == 0) return __id[3];
            else if (col == 1) return  __id[1];
			else if(col == 2) return __id[2];
			else return __id[0];
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
        return __id[0];
	}

	/**
	* No cell of this model is editable.
	*
	* @param rowIndex
	* @param columnIndex
	*
	* @return true if the cell is editable
	*/
@Override
public boolean isCellEditable(int rowIndex, int columnIndex) {

        return false;  //Do not make cells editable
    }

    // XOR string cipher; the first character is always processed
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0: key = 36; break;
                case 1: key = 83; break;
                case 2: key = 66; break;
                case 3: key = 76; break;
                default: key = 124; break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }

}
