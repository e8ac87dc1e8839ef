/*
 * Reads one run file in chunks for the merge. length is the run size in records, offset counts
 * records already read, and buffer holds the loaded ones with pos the next to take; sizes come
 * from the owner's runCapacity and recordSize.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SortRun{

		    
		final ExternalSorter owner;
		public String path;
		public RandomAccessFile file;
		public int length;
		
		public ByteBuffer buffer;
		public int pos;    //index into buffer
		public int loaded; //how much data is refuffered
		
		public int offset; //pointer into file
		

	    protected SortRun(ExternalSorter sorter)
		{
			owner = sorter;
		}

		/**
		 * Resets pos and loads up to runCapacity more records; loaded below 1 marks the run
		 * drained. Example: 400,000 records at capacity 166,666 load 166,666, 166,666, 66,668,
		 * then 0.
		 */
		public void refill(){
			try{
		        this.pos = 0;
		        loaded = this.length - this.offset;
		        loaded = Math.min(loaded, owner.runCapacity);
		
		        if (loaded < 1){
		            return;
		        }
		
		        file = new RandomAccessFile(path,readMode);
		        file.seek(offset * owner.recordSize);
		        file.read(buffer.array(),0,(loaded * owner.recordSize));
		        file.close();
		        offset += loaded;
			}catch(Exception e){
				ErrorLog.log(e);
				// Zero loaded makes the merge drop this run.
				loaded = 0;
			}
		}

		// XOR-decodes an obfuscated string constant
		private static String decode(String encoded){
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++){
				int key;
				switch (i % 5){
					case 0:
						key = 104;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 26;
						break;
					case 3:
						key = 21;
						break;
					default:
						key = 43;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		private static final String readMode=decode("");
		}
