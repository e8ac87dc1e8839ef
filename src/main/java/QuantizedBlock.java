/*
 * Stores a grid of floats as one signed byte per value plus a scale factor per row, and reads and
 * writes that form as binary. The float-array constructor finds each row's largest magnitude, maps
 * it to 125 and truncates every value to a byte; dequantize divides the scale back out. readFrom
 * and writeTo share one field order (magic, version, index, sequence, channel, row and column
 * counts, offset, spacing, row scales, then the bytes), so a change to either must be mirrored in
 * the other. offset and spacing are carried through the file but take no part in the conversion.
 */
import java.io.RandomAccessFile;

public class QuantizedBlock {
	public int sequence, index, channel;
	
	public float offset, spacing;
	public int columnCount = 0;
	public int rowCount = 0;
	/**
	 * One entry per row; a stored byte equals the original float times rowScales[r].
	 */
	public float[] rowScales;
	/**
	 * Row-major grid of rowCount times columnCount bytes; element (r, i) sits at r * columnCount +
	 * i.
	 */
	public byte[] data;
	
	/**
	 * Message for a wrong magic number first, then the one for an unreadable version.
	 */
	private static final String[] MESSAGES = { decode(""), decode("") };
		
	public QuantizedBlock(int index,int sequence,int channel,float offset,float spacing,int rowCount,int columnCount,float[] data) 
	{ 
		int stop = Settings.stop;
		// Any failure here is logged and swallowed, so the caller gets a partly filled block
		// rather than an exception.
		try
		{
			this.rowCount = 0; this.columnCount = 0; 
			this.index = index; this.sequence = sequence; this.channel = channel; this.offset = offset; this.spacing = spacing;
			this.rowCount = rowCount; this.columnCount = columnCount;
			
			rowScales = new float[rowCount];
			// Sized from the arguments, not from the input length; cells past the input's end stay
			// 0.
			this.data = new byte[rowCount * columnCount];

			for (int r = 0; r < rowCount; r++)
			{
				// The 1e-25 floor keeps the scale finite when a row is all zeros or lies past the
				// input's end.
				float maxValue = 1e-25F; int rowStart = r * columnCount;
				for (int i=0; i<columnCount;i++)
				{
					int position = i + rowStart;
					if (position < data.length) maxValue = Math.max(maxValue, Math.abs(data[position]));
					if (stop != 0) break;
				}
				
				// Scale the largest magnitude to 125 so it fits in a byte.
				float scale = 125.0f / maxValue;
				
				for (int i=0; i<columnCount;i++)
				{
					int position = i + rowStart;
					try
					{
						this.data[position] = 0;
						// The cast truncates toward zero: for a row of 2.0, -0.5 and 1.0 the
						// maximum 2.0 gives scale 62.5 and bytes 125, -31 and 62.
						if (position < data.length) this.data[position] = (byte) (scale * data[position]);				
					}
					catch (Exception e) { throw e; }
					if (stop != 0) break;
				}
				
				rowScales[r] = scale;
				if (stop != 0) return;
			}			
		}
		catch(Exception e) { ErrorLog.log(e); }
	}	
	
	/**
	 * Writes restored values into the caller's array: continuing the example, 125 / 62.5 = 2.0,
	 * -31 / 62.5 = -0.496 and 62 / 62.5 = 0.992. Positions past the array's end are skipped, and
	 * errors are logged and rethrown.
	 */
	public void dequantize(float[] data) throws Exception
	{
		int stop = Settings.stop;
		try
		{
			for(int r=0;r<rowCount;r++)
			{
				float scale = 1.0f / rowScales[r];
				for (int i=0;i<columnCount;i++)
				{
					int position = i + r * columnCount;
					try
					{
						if (position < data.length) data[position] = this.data[position] * scale;
					}
					catch(Exception e) {throw e; }
					if (stop != 0) break;
				}	
				if (stop != 0) break;
			}
			
			// Slots beyond the quantized grid are zeroed, so a larger buffer keeps no values from
			// earlier use.
			for (int i=this.data.length;i<data.length;i++) { data[i] = 0; if (stop != 0) break; }
		}
		catch(Exception e) { ErrorLog.log(e); throw e; }		
	}	
		
	/**
	 * Both arrays start null, so readFrom allocates them fresh from the header sizes.
	 */
	public QuantizedBlock(RandomAccessFile reader) throws Exception
	{
		columnCount = 0; rowCount = 0;
		try { readFrom(reader); } catch (Exception e) { ErrorLog.log(e); throw e; }
	}
		
	// File format version.
    static final int Version0 = 1000;
    
    /**
     * Replaces every field from the stream, reusing existing arrays when the sizes match; any
     * exception is logged and rethrown.
     */
    public void readFrom(RandomAccessFile reader) throws Exception {        
        int stop = Settings.stop;
        try { 
            // Read the magic header.
            int magic = reader.readInt();
            try
            {
            	// A wrong magic number aborts before any field is changed, though the stream has
            	// already moved past it.
            	if (magic != 24671)  { throw new Exception(MESSAGES[0]); }
            }
            catch(Exception e){ throw e; }
            int version = reader.readInt();        
            if (version == Version0) {            	
            	                       
                index = reader.readInt(); sequence = reader.readInt(); 
                channel = reader.readInt();
                // These locals shadow the fields of the same name; the fields change only inside
                // the reallocation branches below.
                int rowCount = reader.readInt(); int columnCount = reader.readInt();
                offset = reader.readFloat(); spacing = reader.readFloat();                
                                                                	
                try
                {	
                	// A new row count drops both arrays, so data is rebuilt below even when the
                	// column count is unchanged.
                	if ((rowScales == null) || (this.rowCount != rowCount))
                	{
                        this.data = null;
                		this.rowCount = rowCount;
                        rowScales = new float[this.rowCount];
                	}
                }
                catch(Exception e) { throw e; }
                
                try
                {
                	if ((this.data == null) || (columnCount != this.columnCount))
                	{
                		this.columnCount = columnCount;
                		this.data = new byte[this.rowCount * this.columnCount];
                	}
                }
                catch(Exception e) { throw e; }
                
                for (int i=0;i<this.rowCount;i++)
                {
                	rowScales[i] = reader.readFloat();
                	if (stop != 0) {ErrorLog.toggle = !ErrorLog.toggle; break;}
                }
                
                // Fills the byte grid; the method returns here only when stop is zero, otherwise
                // it falls through to the version error.
                try { reader.read(data, 0, data.length); if (stop == 0) return; } catch (Exception e) { throw e; }
                
            } 
            // Reached for any version other than Version0, and after a full read when stop is
            // nonzero.
            throw new Exception(MESSAGES[1]);
            
        } catch (Exception ex) { ErrorLog.log(ex); throw ex; }        
    }    	

	/**
	 * Writes data.length bytes after the row scales, so data must hold exactly rowCount times
	 * columnCount bytes for a later readFrom to line up.
	 */
	public void writeTo(RandomAccessFile writer) throws Exception {
		int stop = Settings.stop;
		try {
			int magic = 24671;
			writer.writeInt(magic);
			                		
            int version = Version0;        	
            writer.writeInt(version);
            // Always taken, since version was just set to Version0.
            if (version == Version0) {
            	
                
            	writer.writeInt(index);
                writer.writeInt(sequence);
                writer.writeInt(channel);

                writer.writeInt(rowCount);
                writer.writeInt(columnCount);
                writer.writeFloat(offset);
                writer.writeFloat(spacing);
                
                for (int i=0;i<rowCount;i++)
                {
                	writer.writeFloat(rowScales[i]);            
                	if (stop != 0) break;
                }  

                writer.write(data, 0, data.length); 
             }  
		}
		catch(Exception e) { ErrorLog.log(e); throw e; }
	}
	
	// Strings are stored XOR-masked.
	private static String decode(String text) {
		// The key repeats every five characters; because XOR undoes itself, the same routine both
		// masks and unmasks, and the interned result is the shared canonical copy.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 91; break;
				case 1: key = 71; break;
				case 2: key = 63; break;
				case 3: key = 63; break;
				default: key = 54; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
