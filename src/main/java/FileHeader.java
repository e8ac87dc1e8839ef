/*
 * Reads and writes a fixed-layout binary header through a RandomAccessFile, holding grid columns,
 * rows, levels and a timestamp. The write method and the reading constructor use the same field
 * order. That order is a marker int, the constant 1000, then columns, rows and levels as ints,
 * then a long timestamp. This makes 28 bytes, starting at the file's current pointer. Failures on
 * either side are passed to ErrorLog and then rethrown to the caller.
 */
import java.io.RandomAccessFile;

public class FileHeader {
	protected int magic;
	public int columns;
	public int rows;
	public int levels;
	public long timestamp;
	public static int readCount;
	public static int instanceCount;

	/**
	 * Builds a header in memory for writing; levels starts at 0 and timestamp at -9999 until the
	 * caller sets them.
	 */
	public FileHeader(final int columns, final int rows) {
		this.magic = 9101444;
		this.levels = 0;
		this.timestamp = -9999L;
		this.columns = columns;
		this.rows = rows;
	}

	public FileHeader(final RandomAccessFile randomAccessFile) throws Exception {
		this.magic = 9101444;
		this.levels = 0;
		this.timestamp = -9999L;
		try {
			// The first two ints must match the marker and 1000 exactly, and either mismatch
			// throws before any dimension is read.
			if (randomAccessFile.readInt() != this.magic) {
				throw new Exception(FileHeader.strings[0]);
			}
			try {
				if (randomAccessFile.readInt() != 1000) {
					throw new Exception(FileHeader.strings[1]);
				}
				this.columns = randomAccessFile.readInt();
				this.rows = randomAccessFile.readInt();
				this.levels = randomAccessFile.readInt();
				this.timestamp = randomAccessFile.readLong();
				if (FileHeader.readCount != 0) {
					throw new Exception(FileHeader.strings[1]);
				}
			} catch (Exception ex) {
				throw ex;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
		if (AppContext3.flagCount != 0) {
			++FileHeader.readCount;
		}
	}

	public void write(final RandomAccessFile randomAccessFile) throws Exception {
		try {
			randomAccessFile.writeInt(this.magic);
			randomAccessFile.writeInt(1000);
			randomAccessFile.writeInt(this.columns);
			randomAccessFile.writeInt(this.rows);
			randomAccessFile.writeInt(this.levels);
			randomAccessFile.writeLong(this.timestamp);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	private static final String[] strings;

	static {
		// string table, each entry XOR-decoded with a repeating five-value key
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; ++entry) {
			final char[] chars = encoded[entry].toCharArray();
			int index = 0;
			while (index < chars.length) {
				final int key;
				switch (index % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 99;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				++index;
			}
			decoded[entry] = new String(chars).intern();
		}
		strings = decoded;
	}

}
