/*
 * Base class for the application's in-memory tables: subclasses supply cell storage, columns and
 * rows through the abstract methods, and the concrete methods here build on them. They export rows
 * to delimited, fixed-width and XML files and load XML back. They also copy rows to and from a
 * Worksheet or another table, turn selected rows into traces, and find the row nearest a map
 * point, keeping the result in public fields for callers to read. Literal names, separators and
 * messages come from the static strings array filled when the class loads.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DataTable2 {
	public abstract void openFile(String sInputFile) throws Exception;
	public abstract void readFile(String sInputFile) throws Exception;
	/**
	 * The path is folder, title and strings[14] joined with no separator added, so sFolder must
	 * end with one; failures are logged and rethrown.
	 */
	public void saveCopy(String sFolder) throws Exception {
		try {
			String sFile = sFolder + "" + getTitle() + strings[14];
			writeXml(sFile);
		} catch (Exception e) {ErrorLog.log(e);throw e;}
	}
	public abstract CellEditor getEditor() throws Exception;
	public abstract String getTitle() throws Exception;
	public abstract void setTitle(String sTitle);
	public abstract void clearAll();
	public abstract void resetState();
	public abstract int getColumnType(int colIndex) throws Exception;
	public abstract void setSelection(int rowIndex, int columnIndex) throws Exception;
	/**
	 * A cell counts as numeric when its text parses as a double; a negative column, empty text or
	 * any failure gives false.
	 */
	public boolean isNumeric(int rowIndex, int columnIndex) {
		try {
			if (columnIndex < 0) return false;
			String sCell = getText(rowIndex, columnIndex);
			if (sCell.length() < 1) return false;
			try {
				double d = Double.parseDouble(sCell); 
			} catch (Exception e) {return false;}
			return true;
		} catch (Exception e) {ErrorLog.log(e);return false;}
	}
	/**
	 * Compares each row's getInt value with that of row 0; a table with no rows counts as all
	 * equal. Errors are logged and rethrown.
	 */
	public boolean allEqual(String sCol) throws Exception {
		try {
			if (getRowCount() < 1) return true;
			int iCol = columnIndex(sCol);
			int iValue = getInt(0, iCol);
			for (int iRow = 1; iRow < getRowCount(); iRow++) {
				if (iValue != getInt(iRow, iCol)) return false;
			}
			return true;
		} catch (Exception e) {ErrorLog.log(e);throw e;}
	}
	/**
	 * -9999 marks no result; nearestIndex and nearestValue are set by findNearest, selectedIndex
	 * and selectedValue by selectNearest.
	 */
	public int            nearestIndex = -9999;
	public int            nearestValue = -9999;
	/**
	 * findNearest also sets this, to tell whether the nearest row moved.
	 */
	public boolean        changed      = false;
	public int            selectedIndex = -9999;
	public int            selectedValue = -9999;
	public abstract void setBool(int rowIndex, int columnIndex, boolean flag) throws Exception;
	public abstract boolean getBoolean(int rowIndex, int columnIndex) throws Exception;
	public abstract void setInt(long rowIndex, int columnIndex, int iValue) throws Exception;
	public abstract int getInt(long rowIndex, int columnIndex) throws Exception;
	public abstract void setValue(long rowIndex, int columnIndex,float value) throws Exception;
	public abstract float getFloat(int rowIndex, int columnIndex) throws Exception;
	public abstract void setValue(long rowIndex, int columnIndex,double value) throws Exception;
	public abstract double getDouble(long rowIndex, int columnIndex) throws Exception;
	public abstract void setValue(long rowIndex, int column, String value)throws Exception;
	public abstract String getText(int rowIndex, int columnIndex) throws Exception;
	public abstract String getTextAt(int rowIndex, int columnIndex, int modelIndex)throws Exception;
	public abstract void renameColumn(String oldName, String newName) throws Exception;
	public abstract int getColumnCount();
	public abstract boolean hasColumn(String sName) throws Exception;
	public abstract int addColumn(String name, ColumnType columnType) throws Exception;
	public abstract ArrayList <String> getColumnNames() throws Exception;
	public abstract String getColumnName(int iIndex) throws Exception;
	public abstract ColumnType getColumnTypeAt(int iColumn)throws Exception;
	public abstract int columnIndex(String iColumn) throws Exception;
	public abstract void setRowValue(int iRow,double iValue) throws Exception;
	public abstract void clearRows() throws Exception;
	public abstract void applyFilter(String sColumn,RowFilter filter)throws Exception;
	public abstract void removeRowsFrom(int minRow) throws Exception;
	public abstract int getRowCount();
	public abstract void removeColumn(int iCol)throws Exception;
	public abstract void moveRow(int iCurrent)throws Exception;
	public abstract int addRow()throws Exception;
	public abstract void setReady(boolean isReady)throws Exception;
	public abstract boolean isMissing(int rowIndex, int columnIndex) throws Exception;
	public abstract boolean isCellSet(int rowIndex, int columnIndex) throws Exception;
	public abstract void fillColumn(int columnIndex, double value) throws Exception;
	public abstract void reset(boolean flag) throws Exception;
	public abstract void save(String dataPath) throws Exception;
	public abstract void commit() throws Exception;
	
	public void copyTo(Worksheet ws) {
		try { //Appends to ws
			// Rows are added first, so source row iRow lands at worksheet row iFirstRow + iRow;
			// each column is registered in the worksheet schema under this table's title.
			int iFirstRow = ws.getRowCount();
			for (int iRow = 0;iRow < getRowCount();iRow++) {
				ws.addRow();
			}
			for (int iCol = 0;iCol < getColumnCount();iCol++) {
				String sColumn = getColumnName(iCol);
				ColumnType columnType = getColumnTypeAt(iCol);
				int iColInDestination = ws.getSchema().addColumn(getTitle(), sColumn, columnType);		
				for (int iRow = 0;iRow < getRowCount(); iRow++) {
					Column col = ws.getRow(iFirstRow + iRow).getData();
					try {
						// Only Double, Float, Int, Short and Bool values are copied, with Short
						// going through setInt.
						if (columnType == ColumnType.Double) {
							col.setDouble(iColInDestination,getDouble(iRow, iCol));	
						}
					} catch (Exception e) {throw(e);}
					try {
						if (columnType == ColumnType.Float) {
							col.setFloat(iColInDestination,getFloat(iRow, iCol));	
						}
					} catch (Exception e) {throw(e);}
					try {
						if (columnType == ColumnType.Int) {
							col.setInt(iColInDestination,getInt(iRow, iCol));	
						}
					} catch (Exception e) {throw(e);}
					try {
						if (columnType == ColumnType.Short) {
							col.setInt(iColInDestination,getInt(iRow, iCol));	
						}
					} catch (Exception e) {throw(e);}
					try {
						if (columnType == ColumnType.Bool) {
							col.setBool(iColInDestination,getBoolean(iRow, iCol));	
						}
					} catch (Exception e) {throw(e);}
				}
			}
		} catch (Exception e) {ErrorLog.log(e);}
	}
	public void copyFrom(Worksheet ws){ //Reads the values of this table's columns from ws
		try {
			// One row is added per worksheet row before any value is set, and worksheet rows are
			// read by index from 0.
			setReady(false);
			for (int i = 0;i < ws.getRowCount();i++) {
				addRow();
			}
			String sTableName = getTitle();
			for (int iCol = 0;iCol < getColumnCount();iCol++) {
				String sColumn = getColumnName(iCol);
				boolean isInWorksheet = ws.getSchema().hasColumn(sTableName, sColumn);
				// Columns that the worksheet schema lacks under this table's title are left
				// unfilled.
				if (!isInWorksheet) continue;
				ColumnType columnType = ws.getSchema().getColumnType(sTableName, sColumn);
				int iColInSource = ws.getSchema().getColumnIndex(sTableName, sColumn);
				for (int iRow = 0;iRow < ws.getRowCount();iRow++) {
					try {
						if (columnType == ColumnType.Int || columnType == ColumnType.Short) {
							int iValue = ws.getRow(iRow).getData().getInt(iColInSource);
							setInt(iRow, iCol, iValue);
							continue;
						}
					} catch (Exception e) {throw(e);}
					try {
						if (columnType == ColumnType.Bool) {
							boolean flag = ws.getRow(iRow).getData().getBool(iColInSource);
							setBool(iRow, iCol, flag);
							continue;
						}
					} catch (Exception e) {throw(e);}
					// Any type other than Int, Short or Bool is read from the worksheet as a
					// double.
					setValue(iRow, iCol, ws.getRow(iRow).getData().getDouble(iColInSource));
				}
			}
		} catch (Exception e) {ErrorLog.log(e);}
	}
	protected boolean enabled = false;
	public boolean isEnabled() {
		return enabled;
	}
	public boolean findNearest(double dblXLocal,double dblYLocal) throws Exception {
		try {
			// The marker column is named by the title followed by strings[6]; each of the three
			// required columns is checked, and a missing one raises an exception carrying a
			// message from strings.
			String sIdMarker = getTitle() + strings[6];
			try {
				if (hasColumn(strings[3]) == false) throw new Exception(strings[5]);
			} catch (Exception e) {throw(e);}
			try {
				if (hasColumn(strings[2]) == false) throw new Exception(strings[4]);
			} catch (Exception e) {throw(e);}
			try {
				if (hasColumn(sIdMarker) == false) throw new Exception(strings[1]);
			} catch (Exception e) {throw(e);}
			
			if (getRowCount() < 1) return false;
			
			// Squared distances are compared, which picks the same row as true distances without a
			// square root, and the strict < keeps the first of equally near rows. Example: point
			// (0, 0) with rows at (3, 4) and (1, 1) gives 25 and 2, so row 1 is nearest.
			double dbl2NearestDistance = 1.0E40D;
			int nearestRow = -9999;
			int columnOfX = columnIndex(strings[3]);
			int columnOfY = columnIndex(strings[2]);
			int columnMarker = columnIndex(sIdMarker);
			double dblXLocal2 = 0.0D;
			double dblYLocal2 = 0.0D;
			double dbl2Distance = 0.0D;
			
			for (int rowIndex = 0; rowIndex < getRowCount();rowIndex++) {
				dblXLocal2 = dblXLocal - getDouble(rowIndex, columnOfX);
				dblYLocal2 = dblYLocal - getDouble(rowIndex, columnOfY);
				dbl2Distance = dblXLocal2 * dblXLocal2 + dblYLocal2 * dblYLocal2;
				if (dbl2Distance < dbl2NearestDistance) {
					nearestRow = rowIndex;
					dbl2NearestDistance = dbl2Distance;
				}
			}
			try {
				// changed is true only when the nearest row differs from the one found by the
				// previous call.
				changed = (nearestRow != nearestIndex);
			} catch (Exception e) {throw(e);}
			nearestIndex = nearestRow;
			// The marker column's value in the nearest row is read with getInt.
			nearestValue = getInt(nearestIndex, columnMarker);
			return true;
		} catch (Exception e) {ErrorLog.log(e);throw (e);}
	}
	public boolean selectNearest(double dblXLocal,double dblYLocal) throws Exception {
		try {
			// Reset first, so an empty table or an exception leaves both at -9999; unlike
			// findNearest this leaves changed alone.
			selectedIndex = -9999;
			selectedValue = -9999;
			String sIdMarker = getTitle() + strings[6];
			try {
				if (hasColumn(strings[3]) == false) throw new Exception(strings[5]);
			} catch (Exception e) {throw(e);}
			try {
				if (hasColumn(strings[2]) == false) throw new Exception(strings[4]);
			} catch (Exception e) {throw(e);}
			try {
				if (hasColumn(sIdMarker) == false) throw new Exception(strings[1]);
			} catch (Exception e) {throw(e);}
			if (getRowCount() < 1) return false;
			double dbl2NearestDistance = 1.0E40D;
			int columnOfX = columnIndex(strings[3]);
			int columnOfY = columnIndex(strings[2]);
			int columnMarker = columnIndex(sIdMarker);
			double dblXLocal2 = 0.0D;
			double dblYLocal2 = 0.0D;
			double dbl2Distance = 0.0D;
			for (int rowIndex = 0; rowIndex < getRowCount();rowIndex++) {
				dblXLocal2 = dblXLocal - getDouble(rowIndex, columnOfX);
				dblYLocal2 = dblYLocal - getDouble(rowIndex, columnOfY);
				dbl2Distance = dblXLocal2 * dblXLocal2 + dblYLocal2 * dblYLocal2;
				if (dbl2Distance < dbl2NearestDistance) {
					selectedIndex = rowIndex;
					dbl2NearestDistance = dbl2Distance;
				}
			}
			selectedValue = getInt(selectedIndex, columnMarker);
			return true;
		} catch (Exception e) {ErrorLog.log(e);throw (e);}
	}
	public void exportRange(String sFile, String sColumn, double minValue,double maxValue) {
		BufferedWriter bw = null;
		try {
			// The header lists every column; a row is written only when its value in sColumn lies
			// in [minValue, maxValue], both ends included, and then all its cells are written as
			// text joined by strings[0].
			int iColumn = columnIndex(sColumn);
			bw = new BufferedWriter(new FileWriter(sFile));
			for (int iIndex = 0; iIndex < getColumnCount(); iIndex++) {
				try {
					if (iIndex >= 1)
						bw.write(strings[0]);
				} catch (Exception e) {throw(e);}
				bw.write(getColumnName(iIndex));
			}
			bw.newLine();
			for (int iRow = 0; iRow < getRowCount(); iRow++) {
				double d = getDouble(iRow, iColumn);
				try {
					if ((d >= minValue) && (d <= maxValue)) {
						for (int iIndex = 0; iIndex < getColumnCount(); iIndex++) {
							try {
								if (iIndex >= 1)
									bw.write(strings[0]);
							} catch (Exception e) {throw(e);}
							bw.write(getText(iRow, iIndex));
						}
						bw.newLine();
					}
				} catch (Exception e) {throw(e);}
			}
		} catch (Exception e) {ErrorLog.log(e);}
		// The writer is flushed and closed in a separate step, so output written before a failure
		// still reaches the file.
		try {
			if (bw != null) {
				bw.flush();
				bw.close();
			}
		} catch (Exception e) {ErrorLog.log(e);}
	}
	public void loadXml(String sXmlFile) {
		try {
			// Rows are cleared before the file check, so a missing file leaves the table with no
			// rows but its columns intact.
			clearRows();
			setReady(true);
			if (FileUtil.exists(sXmlFile) == false) return;
			Document xmlDocument = XmlUtil.load(sXmlFile);
			Element xmlRoot = (Element) xmlDocument.getFirstChild();
			setTitle(xmlRoot.getAttribute(strings[11]));				
			// Rows are added up to the saved count and any beyond it removed, so the row count
			// matches the file.
			int iSavedRows = Integer.parseInt(xmlRoot.getAttribute(strings[10]));
			while (getRowCount() < iSavedRows) addRow();
			removeRowsFrom(iSavedRows);
			List <Element> xmlColumns = XmlUtil.getChildElements(xmlRoot, strings[7]);
			for (Element columnInfo : xmlColumns) {
				// Each saved column is added with the type its description names, and each cell is
				// set from its text at the row index it records.
				int iCol = addColumn(columnInfo.getAttribute(strings[11]), ColumnType.typeFromDescription(columnInfo.getAttribute(strings[9])));
				List <Element> xmlCells = XmlUtil.getChildElements(columnInfo, strings[8]);
				for (Element cellInfo : xmlCells) {
					setValue(Integer.parseInt(cellInfo.getAttribute(strings[12])), iCol, cellInfo.getAttribute(strings[13]));
				}
			}
		} catch (Exception e) {ErrorLog.log(e);}
	}
	public void saveXml(String sXmlFile) {
		try {
			writeXml(sXmlFile);
		} catch (Exception e) {ErrorLog.log(e);}
	}
	/**
	 * Writes one element per column, each holding one child per row with the row index and the
	 * cell text; loadXml reads this layout back. Progress messages go to standard output.
	 */
	private void writeXml(String sXmlFile) throws Exception {
		try {
			System.out.println(strings[18] + sXmlFile);
			Document map = XmlUtil.newDocument();
			Element parent = map.createElement(strings[16]);
			map.appendChild(parent);
			parent.setAttribute(strings[11], getTitle());
			// loadXml sizes the table from this row count before setting any cell.
			parent.setAttribute(strings[10], Integer.toString(getRowCount()));		
			for (int iCol = 0; iCol < getColumnCount(); iCol++) {
				Element xmlColumnRoot = parent.getOwnerDocument().createElement(strings[7]);
				parent.appendChild(xmlColumnRoot);
				xmlColumnRoot.setAttribute(strings[11], getColumnName(iCol));
				xmlColumnRoot.setAttribute(strings[9], getColumnTypeAt(iCol).Description);
				for (int iRow = 0; iRow < getRowCount(); iRow++) {
					Element xmlCellRoot = parent.getOwnerDocument().createElement(strings[8]);
					xmlColumnRoot.appendChild(xmlCellRoot);
					xmlCellRoot.setAttribute(strings[12], Integer.toString(iRow));
					xmlCellRoot.setAttribute(strings[13], getText(iRow, iCol));
				}
			}
			System.out.println(strings[17] + sXmlFile);
			XmlUtil.save(map, sXmlFile);
			System.out.println(strings[15] + sXmlFile);		
		} catch (Exception e) {throw(e);}
		}
	public void exportCsv(String sFile) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(sFile));
			for (int iIndex = 0; iIndex < getColumnCount(); iIndex++) {
				try {
					if (iIndex >= 1)
						bw.write(strings[0]);
				} catch (Exception e) {throw(e);}
				bw.write(getColumnName(iIndex));
			}
			bw.newLine();
			for (int iRow = 0; iRow < getRowCount(); iRow++) {
				for (int iCol = 0; iCol < getColumnCount(); iCol++) {
					try {
						if (iCol >= 1)
							bw.write(strings[0]);
					} catch (Exception e) {throw(e);}
					bw.write(getText(iRow, iCol));
				}
				bw.newLine();
			}
		} catch (Exception e) {ErrorLog.log(e);}
		try {
			if (bw != null) {
				bw.flush();
				bw.close();
			}
		} catch (Exception e) {ErrorLog.log(e);}
	}
	public void exportText(String sFile) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(sFile));
			// The column width is the longest name, at least 11, plus 2. Each cell is padded to
			// the cumulative boundary (iCol + 1) × width, so an overlong cell shifts later ones:
			// with width 13, a 20-character first cell is followed directly by the second, which
			// is padded to 26.
			int iWidth = 11;
			for (int iCol = 0; iCol < getColumnCount(); iCol++) {
				iWidth = Math.max(iWidth, getColumnName(iCol).length());
			}
			iWidth += 2;
			StringBuilder sb = new StringBuilder();
			for (int iCol = 0; iCol < getColumnCount(); iCol++) {
				int iMinLength = (iCol + 1) * iWidth;
				sb.append(getColumnName(iCol));
				while (sb.length() < iMinLength) {
					sb.append(" ");
				}
			}
			bw.write(sb.toString());
			bw.newLine();
			for (int iRow = 0; iRow < getRowCount(); iRow++) {
				sb = new StringBuilder();
				for (int iCol = 0; iCol < getColumnCount(); iCol++) {
					int iMinLength = (iCol + 1) * iWidth;
					sb.append(getText(iRow, iCol));
					while (sb.length() < iMinLength) {
						sb.append(" ");
					}
				}
				bw.write(sb.toString());
				bw.newLine();
			}
		} catch (Exception e) {ErrorLog.log(e);}
		try {
			if (bw != null) {
				bw.flush();
				bw.close();
			}
		} catch (Exception e) {ErrorLog.log(e);}
	}
	public int appendRows(DataTable2 source) {
		try {
			int iFirstRow = getRowCount();

			// columnMap holds, for each source column, the index that addColumn returns for it in
			// this table.
			int[] columnMap = new int[source.getColumnCount()];
			for (int iCol = 0; iCol < source.getColumnCount(); iCol++) {
				String sSourceColumn = source.getColumnName(iCol);
				columnMap[iCol] = addColumn(sSourceColumn, source.getColumnTypeAt(iCol));
			}
			for (int iRow = 0; iRow < source.getRowCount(); iRow++) {
				int r = addRow();
				for (int iCol = 0; iCol < source.getColumnCount(); iCol++) {
					// Each cell is copied through the accessors of its source type, with Short
					// going through setInt.
					ColumnType iType = source.getColumnTypeAt(iCol);
					try {
						if (iType == ColumnType.Bool)
							setBool(r, columnMap[iCol],source.getBoolean(iRow, iCol));
					} catch (Exception e) {throw(e);}
					try {
						if (iType == ColumnType.Double)
							setValue(r, columnMap[iCol],source.getDouble(iRow, iCol));
					} catch (Exception e) {throw(e);}
					try {
						if (iType == ColumnType.Float)
							setValue(r, columnMap[iCol],source.getFloat(iRow, iCol));
					} catch (Exception e) {throw(e);}
					try {
						if (iType == ColumnType.Int)
							setInt(r, columnMap[iCol],source.getInt(iRow, iCol));
					} catch (Exception e) {throw(e);}
					try {
						if (iType == ColumnType.Short)
							setInt(r, columnMap[iCol],source.getInt(iRow, iCol));
					} catch (Exception e) {throw(e);}
					try {
						if (iType == ColumnType.Text)
							setValue(r, columnMap[iCol],source.getText(iRow, iCol));
					} catch (Exception e) {throw(e);}
				}
			}
			// Returns the index of the first appended row; after a failure the error is logged and
			// the current row count is returned instead.
			return iFirstRow;
		} catch (Exception e) {ErrorLog.log(e);}
		return getRowCount();
	}
	// Adds one trace to traces for each of the first count selected rows: the row's numeric values
	// become its header values, in the section named after this table.
	public void copyRows(DataTable traces, Selection selection, int count) throws Exception {
		int[] columnMap = new int[getColumnCount()];
		// Text columns map to -1 and are skipped; the others are added to the collection's header
		// columns under this table's title.
		for (int iCol = 0; iCol < getColumnCount(); iCol++)
			columnMap[iCol] = getColumnTypeAt(iCol) == ColumnType.Text ? -1
				: traces.getColumns().addColumn(getTitle(), getColumnName(iCol), getColumnTypeAt(iCol));
		for (int i = 0; i < count; i++) {
			// The selection holds row indexes of this table, and count must not exceed its size;
			// the row index becomes the trace's id.
			int iRow = (int) selection.get(i);
			Trace trace = traces.addTrace();
			trace.id = iRow;
			// Missing cells leave the trace's value unset.
			for (int iCol = 0; iCol < getColumnCount(); iCol++)
				if (columnMap[iCol] >= 0 && !isMissing(iRow, iCol))
					trace.getValues().set(columnMap[iCol], getDouble(iRow, iCol));
		}
	}
	public static String tag;
	public static int breakFlag;
	/**
	 * Filled once in the static block below; the methods above read it by fixed index for names,
	 * separators and messages.
	 */
	private static final String[] strings;
	static {
		String[] strA = new String[19];
		strA[0] = decode("");
		strA[1] = decode("");
		strA[2] = decode("");
		strA[3] = decode("");
		strA[4] = decode("");
		strA[5] = decode("");
		strA[6] = decode("");
		strA[7] = decode("");
		strA[8] = decode("");
		strA[9] = decode("");
		strA[10] = decode("");
		strA[11] = decode("");
		strA[12] = decode("");
		strA[13] = decode("");
		strA[14] = decode("");
		strA[15] = decode("");
		strA[16] = decode("");
		strA[17] = decode("");
		strA[18] = decode("");
		strings = strA;
		tag = decode("");
	}
	// Strings are stored XOR-encoded with a cycling five-value key
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0: key = 107; break;
				case 1: key = 32; break;
				case 2: key = 14; break;
				case 3: key = 105; break;
				default: key = 50; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// The result is interned, so equal strings share one instance.
		return new String(chars).intern();
	}
}
