/*
 * Loads a 400-byte binary header into one shared ByteBuffer, works out its byte order and sample
 * format, derives per-trace sizes and the sample interval, and shows every HeaderField as a row of
 * a three-column Swing table. loadHeader must run first, because readValue, readSamplesPerTrace
 * and the table methods all read the buffer it fills, using the byte order it sets.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

public class SegyHeaderModel extends AbstractTableModel {

	/* Header data. */
	public ByteBuffer header = ByteBuffer.allocate(400);
	/* Byte order for data in segy file */
	public ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	public int bytesPerSample = 0;
	public int dataOffset = 0;
	/* Sample data format. */
	public SegyFormat format = SegyFormat.INVALID;
	public int samplesPerTrace = 0;
	public float sampleIntervalMs = 4;
	
	/**
	 * Input must be exactly 400 bytes. Null or any other length returns with format reset to
	 * INVALID, so isValid turns false while the other fields keep their previous values.
	 */
	public void loadHeader(byte[] data) {
		try {
			format = SegyFormat.INVALID;
			if (data == null) return;
			if (data.length != 400) return;
			/* Copy the 400 header bytes. */
			header.rewind();
			header.put(data);
			
			/* Intel byte order by default. */
			byteOrder = ByteOrder.LITTLE_ENDIAN;
			header.order(byteOrder);
			/* Determine file format. */
			format = SegyFormat.getFormat(
				readValue(HeaderField.FormatCode));
			// The format code is read little-endian first. If that gives no known format, it is
			// read again big-endian, and whichever order succeeds stays on the buffer for all
			// later reads.
			if (format == SegyFormat.INVALID) {
				byteOrder = ByteOrder.BIG_ENDIAN;
				header.order(byteOrder);
				format = SegyFormat.getFormat(
					readValue(HeaderField.FormatCode));
			}
			if (format == SegyFormat.INVALID) {
				System.out.println(strings[0]);
				return;
			}
			
			/* Read file data. */
			samplesPerTrace = readValue(HeaderField.SamplesPerTrace); 
			bytesPerSample = format.BytesPerSample;
			// For example, 4 bytes per sample and 1000 samples per trace give 240 + 4 * 1000 =
			// 4240.
			dataOffset = 240 + bytesPerSample * samplesPerTrace;
			// The raw field is scaled by 0.001, so a stored 4000 becomes 4.0.
			sampleIntervalMs = 
				readValue(HeaderField.SampleIntervalMicro)
				* 0.001f;
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	/**
	 * Reads the field again straight from the buffer with getInt, using the byte order left by the
	 * last loadHeader.
	 */
	public void readSamplesPerTrace() {
		try {
			samplesPerTrace = 
				header.getInt(HeaderField.SamplesPerTrace.ByteOffset);
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	public boolean isValid() {
		return (format != SegyFormat.INVALID);
	}
	
	/**
	 * Two-byte fields are read as a signed short and sign-extended; every other field is read as a
	 * four-byte int. If the read throws, the error is logged and -999999 is returned.
	 */
	public int readValue(HeaderField hf) {
		try {
			if (hf.ByteCount == 2) 
				return header.getShort(hf.ByteOffset);
			else
				return header.getInt(hf.ByteOffset);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
			return -999999;
		}
	}

	public String getColumnName(int column) {
		try {
			if (column == 0)
				return strings[5];
			else if (column == 1)
				return strings[4];
			else if (column == 2)
				return strings[3];
			else
				return strings[1];
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
			return strings[1];
		}
	}

	public int getRowCount() {
		return HeaderField.values().length;
	}
	
	public int getColumnCount() {
		return 3;
	}
	
	/**
	 * Column 0 returns the HeaderField constant itself, column 1 its value as text, and column 2
	 * its byte span as text.
	 */
	public Object getValueAt(int row, int column) {
		try {
			if (column == 0)
				return HeaderField.values()[row];
			else if (column == 1)
				return Integer.toString(
					readValue(HeaderField.values()[row]));
			else if (column == 2) {
				// The span is 1-based and inclusive: ByteOffset 24 with ByteCount 2 shows 25 and
				// 26.
				int firstByte = 1 + HeaderField.values()[row].ByteOffset;
				int end = 
					HeaderField.values()[row].ByteCount 
					+ HeaderField.values()[row].ByteOffset;
				return Integer.toString(firstByte) 
					+ strings[2]
					+ Integer.toString(end);
			}
			else
				return strings[1];
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
			return strings[1];
		}
	}

	/* UI strings, stored encoded and decoded at class load. */
	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}

	/**
	 * Each character is XORed with one of five masks, chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
				case 0: mask = 126; break;
				case 1: mask = 63; break;
				case 2: mask = 60; break;
				case 3: mask = 104; break;
				default: mask = 25; break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}

}
