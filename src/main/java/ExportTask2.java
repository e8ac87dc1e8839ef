import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class ExportTask2 extends BackgroundJob {
	public String columnName = ""; //Set by user. The name of the column we will export.
	public String outputPath = ""; //Set by user. The full path of the file to export to.
	
	protected String rowFormat = strings[12]; //The format string to output a header row before each row of data.
	protected String valueFormat = strings[10]; //The format string for each value.
	protected String missingFormat = strings[10];
	protected String blankFormat = ""; //Written where no value exists.

	public ExportTask2() {
		enabled = true;
		title = strings[11];
		modal = false;
		bufferSize = 512;
	}

	protected BufferedWriter openWriter() {
		try {
			String st_today = (new Date()).toString();
			String st_column = String.format(strings[9], columnName);
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
			writer.write(strings[2]);
			writer.newLine();
			writer.write(strings[8]);
			writer.newLine();
			writer.write(strings[7] + st_today);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings[0]);
			writer.newLine();
			writer.write(strings[1]);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings[5]);
			writer.newLine();
			writer.write(strings[6]);
			writer.newLine();
			writer.write(strings[4]);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings[3]);
			writer.newLine();
			writer.write(st_column);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings[2]);
			writer.newLine();
			return writer;
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
		return null;
	}
	
	//This method does the actual task of exporting the column data.
	@Override
	public boolean run(ProgressListener progress) {
		int DOLOG = BootStrap3.DOLOG;
		try {
			String local_source = strings[25];
			AppContext3 appContext = AppContext3.getInstance();
			
			//Fail if either required column is missing.
			if (!appContext.getDataStore().getTable().hasColumn(strings[14])) {
				failed = true;
				errorMessage = strings[13];
				return false;
			}
			if (!appContext.getDataStore().getTable().hasColumn(columnName)) {
				failed = true;
				errorMessage = strings[13];
				return false;
			}
			
			//Test whether the column to export is integer valued type.
			int idx_column = appContext.getDataStore().getTable().columnIndex(columnName);
			ColumnType gg = appContext.getDataStore().getTable().getColumnTypeAt(idx_column);
			boolean b_intColumn_part2 = (gg == ColumnType.Int || gg == ColumnType.Short);
			int b_intColumn = b_intColumn_part2 == true ? 1 : 0;
			
			//Get the range to export.
			int tStart = appContext.getSettings().get(strings[20], -99999);
			int tStop = appContext.getSettings().get(strings[18], -99999);
			if (tStart >= tStop) {
				failed = true;
				errorMessage = strings[24];
				return false;
			}
			
			//Get the master data table for our traces.
			int maxRead = 2000000;
			DataTable2 dt = appContext.getDataStore().load(strings[16], local_source, maxRead);
			
			//Find the columns in the master data table.
			int cx = dt.columnIndex(strings[22]);
			int cy = dt.columnIndex(strings[21]);
			int dummy = dt.columnIndex(strings[17]);
			int ch = dt.columnIndex(strings[19]);
			
			//Create the slave data table for our signal data.
			DataTable dt_slave = new DataTable();
			
			BufferedWriter writer = this.openWriter();
			for (int i_trace = 0; i_trace < dt.getRowCount(); i_trace++) {
				int secondHeader = dt.getInt(i_trace, cx);
				int firstHeader = dt.getInt(i_trace, cy);
				dt.getInt(i_trace, dummy);
				int TRACE_ID = dt.getInt(i_trace, ch);
				dt_slave.reset(false);
				appContext.getDataStore().query(dt_slave, strings[19], TRACE_ID, TRACE_ID);
				
				//Read the slave table so we know how to map from ticks to index in slave table.
				AxisMapper tMapper = new AxisMapper();
				int idx1 = dt_slave.getColumns().indexOf(strings[15], strings[14]);
				int idx2 = dt_slave.getColumns().indexOf(strings[15], this.columnName);
				int idx3 = -9999; //index of the optional flag column.
				boolean rds3 = dt_slave.getColumns().hasColumn(strings[15], strings[23]);
				if (rds3 == true) {
					idx3 = dt_slave.getColumns().indexOf(strings[15], strings[23]);
				}
				
				//Write the trace header.
				writer.write(String.format(this.rowFormat, firstHeader, secondHeader));
				writer.newLine();
				for (int i_slave = 0; i_slave < dt_slave.getTraceCount(); i_slave++) {
					int TRACE_TICK = dt_slave.getTrace(i_slave).getValues().getInt(idx1);
					tMapper.put(TRACE_TICK, i_slave); //map the tick to its index in dt_slave.
					
					if (DOLOG != 0) break;
				}
				
				//Loop across the range for the trace.
				int t_b = tStart;
				while (t_b <= tStop) {
					int t = t_b;
					int f = 0;
					if (tMapper.contains(t)) { //If there is a sample at that tick.
						boolean b_skip = false;
						int idx_slave = tMapper.get(t); //Get the index in slave dt at that tick.
						Trace trace = dt_slave.getTrace(idx_slave); //Get the slave trace for that sample.
						if (idx3 >= 0) {
							b_skip = trace.getValues().getFlag(idx3);
						}
						if (b_skip == false) {
							int r_value = dt_slave.getTrace(idx_slave).getValues().getInt(idx2);
							if (r_value > -9998) { //Only values above -9998 are written.
								writer.write(String.format(this.valueFormat, Integer.toString(r_value)));
								writer.newLine();
								f = 1;
							}
						}
					}
					try {
						if (f == 0) {
							writer.write(String.format(this.blankFormat));
							writer.newLine();
						}
					} catch (Exception ee) {
						throw ee;
					}
					
					t_b++;
					if (DOLOG != 0) break;
				}
				double local_x = 100.0 * i_trace / dt.getRowCount();
				progress.setProgress(local_x);
				
				if (DOLOG != 0) break;
			}
			writer.close();
		} catch (Exception ee) {
			ErrorLog.log(ee);
            errorMessage = ee.getMessage();
            failed = true;
            return false;
		}
		
		return true;
	}
	
	@Override
	protected void reset() {
		
	}
	
	private static final String[] strings;

	static { //Decode the string table; each character is XOR-ed with a five-value key.
		String[] p_table = new String[26];
		String[] p_table2 = p_table;
		int i_table = 0;
		String block = "";
		int localState = -1;
		
		outer:
		while (true) {
			int state = localState;
			char[] block_chars = block.toCharArray();
			int i1 = block_chars.length;
			int i2 = 0;
			int flag = (i1 != 1) ? 1 : 0; //0 decodes one character before the end test.
			while (true) {
				if (flag == 0) {
					char next_char = block_chars[i2];
					int decodeKey;
					switch (i2 % 5) {
					case 0:
						decodeKey = 50;
						break;
					case 1:
						decodeKey = 41;
						break;
					case 2:
						decodeKey = 120;
						break;
					case 3:
						decodeKey = 54;
						break;
					default:
						decodeKey = 106;
					}
					block_chars[i2] = (char) (next_char ^ decodeKey);
					i2++;
					flag = 1;
					continue;
				}
				if (i1 <= i2) {
					String result = new String(block_chars).intern();
					
					switch (state) {
					case 0:
						p_table2[i_table] = result;
						i_table = 2;
						block = "";
						localState = 1;
						continue outer;
					case 1:
						p_table2[i_table] = result;
						i_table = 3;
						block = "";
						localState = 2;
						continue outer;
					case 2:
						p_table2[i_table] = result;
						i_table = 4;
						block = "";
						localState = 3;
						continue outer;
					case 3:
						p_table2[i_table] = result;
						i_table = 5;
						block = "";
						localState = 4;
						continue outer;
					case 4:
						p_table2[i_table] = result;
						i_table = 6;
						block = "";
						localState = 5;
						continue outer;
					case 5:
						p_table2[i_table] = result;
						i_table = 7;
						block = "";
						localState = 6;
						continue outer;
					case 6:
						p_table2[i_table] = result;
						i_table = 8;
						block = "";
						localState = 7;
						continue outer;
					case 7:
						p_table2[i_table] = result;
						i_table = 9;
						block = "";
						localState = 8;
						continue outer;
					case 8:
						p_table2[i_table] = result;
						i_table = 10;
						block = "";
						localState = 9;
						continue outer;
					case 9:
						p_table2[i_table] = result;
						i_table = 11;
						block = "";
						localState = 10;
						continue outer;
					case 10:
						p_table2[i_table] = result;
						i_table = 12;
						block = "";
						localState = 11;
						continue outer;
					case 11:
						p_table2[i_table] = result;
						i_table = 13;
						block = "";
						localState = 12;
						continue outer;
					case 12:
						p_table2[i_table] = result;
						i_table = 14;
						block = "";
						localState = 13;
						continue outer;
					case 13:
						p_table2[i_table] = result;
						i_table = 15;
						block = "";
						localState = 14;
						continue outer;
					case 14:
						p_table2[i_table] = result;
						i_table = 16;
						block = "";
						localState = 15;
						continue outer;
					case 15:
						p_table2[i_table] = result;
						i_table = 17;
						block = "";
						localState = 16;
						continue outer;
					case 16:
						p_table2[i_table] = result;
						i_table = 18;
						block = "";
						localState = 17;
						continue outer;
					case 17:
						p_table2[i_table] = result;
						i_table = 19;
						block = "";
						localState = 18;
						continue outer;
					case 18:
						p_table2[i_table] = result;
						i_table = 20;
						block = "";
						localState = 19;
						continue outer;
					case 19:
						p_table2[i_table] = result;
						i_table = 21;
						block = "";
						localState = 20;
						continue outer;
					case 20:
						p_table2[i_table] = result;
						i_table = 22;
						block = "";
						localState = 21;
						continue outer;
					case 21:
						p_table2[i_table] = result;
						i_table = 23;
						block = "";
						localState = 22;
						continue outer;
					case 22:
						p_table2[i_table] = result;
						i_table = 24;
						block = "";
						localState = 23;
						continue outer;
					case 23:
						p_table2[i_table] = result;
						i_table = 25;
						block = "";
						localState = 24;
						continue outer;
					case 24:
						p_table2[i_table] = result;
						strings = p_table;
						break outer;
					default:
						p_table2[i_table] = result;
						i_table = 1;
						block = "";
						localState = 0;
						continue outer;
					}
				}
				flag = 0;
			}
		}
	}
}
