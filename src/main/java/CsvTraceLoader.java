/*
 * A background job that loads a comma-separated file from the application data folder into a
 * column table and writes it in chunks to a cache folder through a TileWriter. The file name comes
 * from Settings3, with STRINGS[10] as the default. The header line defines the columns, and
 * suffixes choose Double, Float or Int, with Float otherwise. Rows are flushed every 1000 rows and
 * once more at the end, all between beginReload and endReload on the shared AppContext3, after
 * which a reload event is posted.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class CsvTraceLoader extends BackgroundJob {
	public CsvTraceLoader() {
		this.background = true;
		this.title = STRINGS[14];
		this.modal = false;
		this.flags = 512;
	}
	
	@Override
	protected void reset() {
	}
	
	@Override
	public boolean run(ProgressListener progress) {
		// The stop flag is read once here and never re-read. If it is already set, the job keeps
		// only the first header column and the first field of the first line, then leaves the
		// loop.
		boolean stopped = Config5.flag;
		
		try {
			final String defName = Settings3.get(STRINGS[6], STRINGS[10]);
			AppContext3 context = AppContext3.getInstance();
			final String dataFolder = FileUtil.combine(
				context.getDataPath(), STRINGS[7]);
			final String fullPath = dataFolder + "" + defName +
				STRINGS[3];
						
			// A missing file returns before beginReload, so no endReload is needed on this path.
			if (!FileUtil.exists(fullPath)) {
				this.errorMessage = STRINGS[4];
				return false;
			}
			
			progress.setMessage(STRINGS[1]);
			BufferedReader stream = new BufferedReader(new FileReader(fullPath));
			String headerText = stream.readLine();
			
			// An empty file closes the reader, shows an error dialog and returns false, still
			// before any reload has begun.
			if (headerText == null) {
				stream.close();
				JOptionPane.showMessageDialog(null,
					STRINGS[8], STRINGS[2],
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

			String cachePath = context.getDataPath() + "" + STRINGS[13];
			// From here on, every exit must reach endReload; the catch block also calls it for
			// that reason.
			context.beginReload();
			FileUtil.clearFolder(cachePath);
			String cacheFolder = FileUtil.combine(
				context.getDataPath(), STRINGS[13]);
			
			DataTable2 table = new ColumnTable();
			table.setTitle(STRINGS[10]);
			ArrayList<String> headers = NameValidator.parseTokens(headerText, true);
			ColumnType[] colTypes = new ColumnType[headers.size()];
			
			int column = 0;
			
			for (String header : headers) {
				ColumnType type = ColumnType.Float;				
				String actualName = header;
				
				// The suffix checks are independent, and each one strips the last two characters.
				// If several match, the later check wins: STRINGS[9] over STRINGS[12] over
				// STRINGS[0].
				if (header.endsWith(STRINGS[0])) {
					type = ColumnType.Double;
					actualName = header.substring(0, header.length() - 2);
				}
				
				if (header.endsWith(STRINGS[12])) {
					type = ColumnType.Float;
					actualName = header.substring(0, header.length() - 2);										
				}
				
				if (header.endsWith(STRINGS[9])) {
					type = ColumnType.Int;
					actualName = header.substring(0, header.length() - 2);
				}
				
				table.addColumn(actualName, type);
				colTypes[column++] = type;
				if (stopped)
					break;
			}
			
			TileWriter writer = new TileWriter(cacheFolder,
				STRINGS[10], table, 8);
			String line = stream.readLine();
			int lineNum = 0;
			
			while (line != null) {
				ArrayList<String> fields = NameValidator.split(line, ',');
				
				int row = table.addRow();
				
				for (int i=0; i < fields.size(); ++i) {
					String text = fields.get(i);
					
					// A null or empty field is stored as STRINGS[11] instead of being left unset.
					if (text != null && !text.isEmpty())
						table.setValue(row, i, text);
					else
						table.setValue(row, i, STRINGS[11]);
					if (stopped)
						break;
				}
				
				line = stream.readLine();
				
				// Flushing and resetting at 1000 rows keeps only one chunk in memory. For 2500
				// data lines, this writes 1000 and 1000 rows, and the final flush writes 500.
				if (table.getRowCount() >= 1000) {
					writer.write(table);
					table.reset(false);
				}
				
				++lineNum;
				
				// The progress message is updated once every 10000 lines.
				if (lineNum % 10000 == 0) {
					progress.setMessage(STRINGS[5] +
				    	Integer.toString(lineNum));
				}
				
				if (stopped)
					break;
			}
			
			// This writes the remainder that is smaller than one chunk; skipping it would drop the
			// last rows.
			if (table.getRowCount() >= 1) {
				writer.write(table);
				table.reset(false);
			}
			
			writer.close((Logger)null);
			stream.close();
			context.endReload();
			// The event is posted only after endReload, so listeners see a finished reload.
			EventBus.post(AppEvent.TraceTableReloaded, null, null);
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			AppContext3.getInstance().endReload();
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}
	
	private static final String[] STRINGS;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] texts = new String[15];
		
		for (int index = 0; index < encoded.length; ++index) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			
			// Each entry is XOR-ed with a key that repeats every five characters
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 25;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 97;
						break;
					case 3:
						key = 31;
						break;
					default:
						key = 108;
						break;
				}
				
				chars[pos] = (char)(chars[pos] ^ key);
				++pos;
			}
			
			// Interning makes equal decoded entries share one String instance.
			texts[index] = (new String(chars)).intern();
		}
		
		STRINGS = texts;
	}
}
