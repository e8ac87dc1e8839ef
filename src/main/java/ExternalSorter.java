/*
 * Merges run files record by record on two leading integer keys, then indexes the merged data
 * file. run drives the order of work: measureColumns sizes each record, and buildRuns fills
 * in-memory blocks and hands each full set to a RunInfo as one run file. The runs are then merged
 * into dataFile, in one pass or, above twelve runs, through intermediate files, and writeIndex
 * scans dataFile. The merge buffers, reader pool and progress counters are shared fields, and run
 * must set them before any merge.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends BackgroundJob {

    /**
     * 1 when only one key column is used, 2 when a second path is given; the constructor always
     * overwrites it.
     */
    public int mode = 2;
	public String firstPath = null;
	public String secondPath = null;
	
	/**
	 * Built in run; runPrefix is the directory for intermediate run files and is deleted at the
	 * end of run.
	 */
	protected String workDir = "";
	protected String dataFile = "";
	protected String indexFile = "";
	protected String runPrefix = "";

	
	protected int columnCount = 0;
	/**
	 * Bytes per record, 40 + 2 * columnCount; every record count and file offset in merging and
	 * indexing is derived from it.
	 */
	protected int recordSize = 0;
	
	/**
	 * Byte size of buffer, rounded down in run to a whole number of records.
	 */
	protected int bufferSize;
	/**
	 * One BinaryBlock per record slot; buildRuns fills them in order and starts again at index 0
	 * after each run.
	 */
	protected ArrayList<BinaryBlock> blocks = new ArrayList<>();
	protected ByteBuffer buffer;
	protected long recordTotal;
	/**
	 * Records to be written over all merge passes; writtenWork / totalWork gives merge progress.
	 */
	protected long totalWork;
	protected long writtenWork=0;
	
	/**
	 * writeBufferSize is exactly writeCapacity * recordSize, so a full flush writes whole records.
	 */
	protected int writeBufferSize;
	protected int writeCapacity;
	protected FileBuffer output = new FileBuffer(this);
	
	/**
	 * Each SortRun buffer holds runCapacity records, which SortRun.refill reads from the owner.
	 */
	protected int runBufferSize;
	protected int runCapacity;
	/**
	 * Pool grown by getReader and reused across merge passes, so each reader buffer is allocated
	 * once.
	 */
	protected ArrayList<SortRun> readers = new ArrayList<>();
	
	protected ArrayList<RunInfo> runs = new ArrayList<RunInfo>();

	/**
	 * Constants picked by index for messages, directory and file names, the column group looked up
	 * in buildRuns and the RandomAccessFile mode; each goes through decode once when the class
	 * loads.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded){
		// Each char is XORed with one of five keys chosen by its position modulo 5; the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5){
				case 0:
					key = 54;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	

	/**
	 * Any exception here is logged and not rethrown.
	 */
	public ExternalSorter(String path, String path2){
        try {            
			firstPath = path;
	        if (path2 != null){
	        	mode = 2;
	        	secondPath = path2;
	        }else{
	        	mode = 1;
	        	secondPath = null;
	        }
	        
	        cancellable = true;
	        title = STRINGS[4];
	        showsTime = false;
	
	        granularity = 1024;
        }catch (Exception e){
            ErrorLog.log(e);
        }
	}
	
	
	/**
	 * An empty work item list leaves columnCount at 0, which makes run stop with an error message.
	 */
	public void measureColumns(ProgressListener progress) throws Exception{
		try{
			ArrayList<WorkItem> items = AppContext3.getInstance().getWorkItems();
			columnCount = 0;
			for (WorkItem item: items){
				columnCount = Math.max(item.metric.getColumnCount(), columnCount);
			}
		}catch (Exception e){
			ErrorLog.log(e);
			throw e;
		}
	}
		
	
	/**
	 * Reads the table in tiles of 1000 rows and stores each row's key pair, global row number and
	 * trace bytes in the next free block. Example: with 1,000,000 blocks and 2,500,000 rows, runs
	 * 1 and 2 hold 1,000,000 records each and the tail step after the loop makes run 3 of 500,000.
	 */
	public void buildRuns(ProgressListener progress) throws Exception{
		try{

		AppContext3 ctx = AppContext3.getInstance();
		DataTable2 data = ctx.getDataStore().getTable();
		
		recordTotal = data.getRowCount();
		
        DataTable tile = new DataTable();
        progress.setMessage(STRINGS[5]);
		int loadCapacity = 1000;
		int read = 0;
		int idx = 0;
		int runNum = 1;
		int total = 0;
        
        while ((!cancelled) && (read < data.getRowCount())){
                  
        	progress.setProgress(100.0 * read / data.getRowCount());

            tile.reset(false);
            
            System.gc();
            System.gc();
            ctx.readTraces(tile, read, loadCapacity, true);
            
            int column_1 = tile.getColumns().indexOf(STRINGS[8], firstPath);
            // Negative in mode 1, so the second key stays 0 for every record.
            int column_2 = -9999;
            if (mode == 2){
            	column_2 = tile.getColumns().indexOf(STRINGS[8], secondPath);	
            }
            
            for (int i=0; i<tile.getTraceCount(); i++){
            	Trace trace = tile.getTrace(i);
            	
            	// read is the tile's first row, so row is the position in the whole table.
            	int row = i + read;
            	int axis1 = trace.getValues().getInt(column_1);
            	int axis2 = 0;
            	if (column_2 >= 0){
            		axis2 = trace.getValues().getInt(column_2);  //take axis 2
            	}
            	
            	blocks.get(idx).readFrom(axis1, axis2, row, trace.getBuffer());
            	idx++;
            	
            	// A run is cut exactly when every block holds a record; RunInfo gets the count,
            	// and the blocks are overwritten from index 0 afterwards.
            	if (idx >= blocks.size()){
            		
            		total += idx;
            		RunInfo runFile = new RunInfo(this, STRINGS[7], runNum, idx);
            		runs.add(runFile);
            		idx = 0;
            		runNum ++;
            	}
            }
            
            // Advances by the requested tile size, not by the number of traces returned.
            read += loadCapacity;
		}
	   
	    // Rows left after the last full set, including after cancellation, still form a final run.
	    if (idx > 0){
	    	total += idx;
	    	RunInfo runFile = new RunInfo(this, STRINGS[7], runNum, idx);
	    	runs.add(runFile);
	    	idx = 0;
	    	runNum ++;
	    }
	    
	    System.out.println(STRINGS[6]+total);
		}catch (Exception e){
			ErrorLog.log(e);
			throw e;
		}
	}
	
	/**
	 * Each step takes the reader whose current record has the smallest int at byte 0, then at byte
	 * 4, both read big-endian by ByteBuffer. It copies that record into the output buffer and
	 * flushes when writeCapacity records are held. The method throws if the records written differ
	 * from the summed input lengths.
	 */
	public void mergeRuns(ArrayList<SortRun> readers, ProgressListener progress) throws Exception{
		try{
		
		int total = 0;
		int output_total = 0;
		for(SortRun reader: readers){
			reader.file = new RandomAccessFile(reader.path,STRINGS[2]);
			// Length in whole records; trailing bytes short of a record are not counted.
			reader.length = (int)(reader.file.length() /this.recordSize); 
			reader.file.close();

			reader.offset = 0;
			reader.refill();
			total += reader.length;
		}
		
		this.output.position = 0;
		this.output.file = new RandomAccessFile(this.output.path,STRINGS[2]) ;

		// Runs whose first refill loaded nothing are dropped; going backward keeps remove(i) from
		// skipping entries.
		for(int i = readers.size()-1 ; i >= 0 ; i--){
			SortRun reader = readers.get(i);
			if (reader.loaded < 1){
				readers.remove(i);
			}
		}
		
		 while (readers.size() > 0){
			int minReader = -9999;
	        int min_a = Integer.MAX_VALUE, min_b = Integer.MAX_VALUE;
	        
	        // Scanning from the last reader with strict comparisons keeps the highest index on
	        // equal pairs. Example: (5,2) at reader 0 and (5,1) at reader 1 pick reader 1, because
	        // 1 < 2.
	        for(int i=readers.size()-1; i >=0 ; i--){
	            SortRun reader = readers.get(i);
	            if (reader.loaded <= 0) continue; //this is an empty reader other and should not be considered now
	            if (reader.pos >= reader.loaded) continue;

	            int row = reader.pos * recordSize;
	            int a = reader.buffer.getInt(row+0);  
	            int b = reader.buffer.getInt(row+4);  

	            if (a < min_a){
	                min_a = a;
	                min_b = b;
	                minReader = i;
	            }else if ((a == min_a) && (b < min_b)){
	                min_a = a;
	                min_b = b;
	                minReader = i;
	            }
	        }
	        
	        if (minReader < 0){ throw new Exception(STRINGS[1]);}
	        

	        //read from min reader - write to correct position in write buffer.
	        SortRun reader = readers.get(minReader);

	        int reader_row = reader.pos * recordSize;
	        int output_row = this.output.position * recordSize;
	        byte[] reader_array = reader.buffer.array();
	        byte[] output_array = this.output.buffer.array();

	        for (int copy = 0; copy < this.recordSize; copy++){
	            output_array[copy + output_row] = reader_array[copy + reader_row];
	        }
	            
	        this.output.position++;
	        // Cancellation is checked only here, when the buffer is full.
	        if (this.output.position >= this.writeCapacity){
	                
	                if (this.cancelled){
	                    return;
	                }
	                
	                output_total += this.output.position;
	                this.output.file.write(this.output.buffer.array(), 0, this.writeBufferSize);
	                this.writtenWork += this.output.position;
					progress.setProgress(100.0 * this.writtenWork / this.totalWork);
	            this.output.position = 0;
	        }
	        
	        reader.pos++;
	        
	        //reader reload routine
	        for (int i=readers.size()-1; i >= 0 ; i--){
	            reader = readers.get(i);

	                if (reader.pos >= reader.loaded){
	                    reader.refill();
	                }
	                if (reader.loaded < 1){
	                    readers.remove(i);
	                }
	            
	        }
	        
	    }
		 
		   
	      
	        // The last partial flush writes only position * recordSize bytes.
	        if (this.output.position > 0){
	                output_total += this.output.position;
	            this.output.file.write(this.output.buffer.array(), 0, this.output.position * this.recordSize);
	            this.writtenWork += this.output.position;
				progress.setProgress(100.0 * this.writtenWork / this.totalWork);
	            this.output.position = 0;
	        }
	        
	        this.output.file.close();

	        
	        if (output_total != total){
	            throw new Exception(STRINGS[3]);
	        }

		}catch (Exception e){
			ErrorLog.log(e);
			throw e;
		}
	}
	
	/**
	 * Creates readers with runBufferSize buffers until index idx exists, so runBufferSize must
	 * already be set.
	 */
	protected SortRun getReader(int idx) throws Exception {
		try{
	    while (idx >= readers.size()){
	        SortRun rdr = new SortRun(this);
	        rdr.buffer = ByteBuffer.allocate(this.runBufferSize);
	        readers.add(rdr);
	    }
	    
	    return readers.get(idx);
		}catch (Exception e){
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * All runs are merged straight into dataFile, so each record is written once and totalWork
	 * equals recordTotal.
	 */
	public void mergeAll(ProgressListener progress) throws Exception {
		try{
    
	    totalWork = recordTotal;//1 x
	    
	    ArrayList<SortRun> batch = new ArrayList<SortRun>();
	    for (int i=0; i < runs.size(); i++){
	        SortRun reader = getReader(i);
	        reader.path = runs.get(i).path;
	        batch.add(reader);
	    }
	    
	    output.path = dataFile;
	    mergeRuns(batch, progress);
	    return;
		}catch (Exception e){
			ErrorLog.log(e);
			throw e;
		}
		}

	/**
	 * Groups of fanIn consecutive runs are merged into files under runPrefix, each named by its
	 * first run's index, and then those files are merged into dataFile. Each record is written
	 * twice. Example: 20 runs give fanIn 4 and five intermediate files; 13 runs give fanIn 3 and
	 * groups of 3, 3, 3, 3 and 1.
	 */
	public void mergeInPasses(ProgressListener progress)  throws Exception {
		try{

	    totalWork = recordTotal * 2;  //phase 1 + phase 2
	    
	    int runCount = 0;
	    int fanIn = (int)Math.sqrt(runs.size());
	    
	    ArrayList<SortRun> batch = new ArrayList<>();
	    
	    ArrayList<String> runFiles = new ArrayList<>();
	    
	    while (runCount < runs.size()){
	        
	        batch.clear();
	        for (int i=0; i<fanIn; i++){
	            int f = runCount + i;
	            if (f < runs.size()){
	                // Reader indices restart at 0 for each group, so every group reuses the same
	                // pooled buffers.
	                SortRun reader = getReader(i);
	                reader.path = runs.get(f).path;
	                batch.add(reader);
	            }
	        }
	        
	        output.path = runPrefix + ""+STRINGS[0]+Integer.toString(runCount);
	        runFiles.add(output.path);
	        // Adds the group size, which is smaller than fanIn only for the last group.
	        runCount += batch.size();
	        
	        mergeRuns(batch, progress);
	        
	        
	    }
	    
	    //do second pass
	    for(int i = 0 ; i < runFiles.size(); i++){
	        // getReader grows the pool when there are more intermediate files than fanIn.
	        SortRun reader = getReader(i);
	        reader.path = runFiles.get(i);
	        batch.add(reader);
	    }
	    
	    output.path = dataFile;
	    mergeRuns(batch, progress);
		}catch (Exception e){
			ErrorLog.log(e);
			throw e;
		}
	}
	
	
	
	/**
	 * Collapses each stretch of consecutive records with the same key pair into one FileHeader,
	 * with timestamp as its first row and levels as its row count. A pair that reappears after a
	 * different pair throws. Example: pairs (1,1), (1,1), (1,2) give headers at row 0 with 2 rows
	 * and at row 2 with 1 row.
	 */
	public void writeIndex(ProgressListener progress) throws Exception{
		try{

		AppContext3.getInstance();
		
        RandomAccessFile data = new RandomAccessFile(this.dataFile,STRINGS[2]);
        
        int data_rows = (int)(data.length() / this.recordSize);
        
        // A row-count mismatch is only printed, and indexing goes on over the rows found.
        if (this.recordTotal != data_rows){
            System.out.println(STRINGS[18]);
           }
        
        // bufferSize is a whole number of records, so a batch fills buffer exactly.
        int batch_rows = this.bufferSize / this.recordSize;
        int batch_size = batch_rows * this.recordSize;

        int i = 0;
        boolean first = true;
        FileHeader header = null;
        Cache chunkIndex = new Cache();
    
        while ((!this.cancelled) && (i < data_rows)){

           int current_count = Math.min(data_rows - i, batch_rows);

           data.read(this.buffer.array(), 0, current_count * this.recordSize);

           for (int idx = 0; idx < current_count; idx++){      
              int position = idx * this.recordSize;
              int axis1 = this.buffer.getInt(position+0);
              int axis2 = this.buffer.getInt(position+4);

              if (first){
                 first = false;
                 header = new FileHeader(axis1, axis2);
                 header.levels = 1;
                 header.timestamp = idx + i;
                 
                 chunkIndex.put(header, axis1, axis2);
                 continue;
              }

              if (( axis1 != header.columns) || (axis2 != header.rows)){
                    if (chunkIndex.contains(axis1, axis2)){
                        throw new Exception(STRINGS[17]);
                    }

                    header = new FileHeader(axis1, axis2);
                    header.levels = 1;
                    header.timestamp = idx + i;

                    chunkIndex.put(header, axis1, axis2);
              }else{
                    header.levels += 1;
              }

           }

           i += current_count;
           progress.setProgress(100.0 * i / data_rows);
        }

        data.close();
        ArrayList<FileHeader> finished = chunkIndex.values();
        

        //write index file
        RandomAccessFile index = new RandomAccessFile(this.indexFile,STRINGS[2]);

        // Layout: int 1000, column count, record size and header count, each big-endian via
        // writeInt, then each header as FileHeader.write emits it.
        int magicNumber = 1000;
        index.writeInt(magicNumber);

        if (magicNumber == 1000){
           index.writeInt(this.columnCount);
           index.writeInt(this.recordSize);
           index.writeInt(finished.size());

           for (FileHeader h : finished){
              h.write(index);
           }
        }


        index.close();     
		}catch (Exception e){
			ErrorLog.log(e);
			throw e;
		}
	}



		/**
		 * Returns false when the column count is below 1 or on any exception, which is logged.
		 */
		@Override
		public boolean run(ProgressListener progress){
			try{
		
				AppContext3 ctx = AppContext3.getInstance();
				
				String dir;
				if(this.mode == 1){
					dir = STRINGS[15]+firstPath;
				}else{
					dir = STRINGS[15]+firstPath+ ""+secondPath;
				}
				
		
		        this.workDir = FileUtil.makeDir(ctx.getWorkDir(), dir);
		        this.runPrefix = FileUtil.makeDir(workDir, STRINGS[12]);
		        this.dataFile = workDir + ""+STRINGS[11];
		        this.indexFile = workDir +""+ STRINGS[13];
		
		        measureColumns(progress);
		        if (this.columnCount < 1){
		            this.errorMessage = STRINGS[10];
		            this.failed = true;
		            return false;
		        }
		
		        progress.setMessage(STRINGS[14]);
		        // Example: 10 columns give 60-byte records, so 1,000,000 blocks fill all
		        // 60,000,000 bytes.
		        this.recordSize = 40 + (2 * this.columnCount);
		        this.bufferSize = 60000000;
		        
		        //create blocks
		        int block_count = this.bufferSize / this.recordSize;
		        this.bufferSize = block_count * this.recordSize;
		        
		        //initialize
		        this.buffer = ByteBuffer.allocate(this.bufferSize);
		        for (int i= 0; i < block_count; i += 1){
		            this.blocks.add(new BinaryBlock(this.columnCount));
		        }
		        
		        if (!this.cancelled){
		            buildRuns(progress);
		        }
		
		        // At 60-byte records, runCapacity is 166,666 in 9,999,960 bytes and writeCapacity
		        // is 666,666 in 39,999,960 bytes.
		        this.runBufferSize = 10000000;
		        this.runCapacity = this.runBufferSize / this.recordSize;
		        this.runBufferSize = this.runCapacity * this.recordSize;
		        
		        this.writeBufferSize = 40000000;
		        this.writeCapacity = this.writeBufferSize / this.recordSize;
		        this.writeBufferSize = this.writeCapacity * this.recordSize;
		        
		        //initlaize write buffers
		        this.output.buffer = ByteBuffer.allocate(this.writeBufferSize);
		        
		        progress.setMessage(STRINGS[9]);
		        // Up to 12 runs are merged in one pass; more take two passes.
		        if (runs.size() > 1){
		            if ((runs.size() <= 12)){
		                if (!cancelled){
		                    mergeAll(progress);
		                }
		                
		            }else{
		                if (!cancelled){
		                    mergeInPasses(progress);
		                }
		                
		            }
		        }else{
		            // The run is sorted already!
		            FileUtil.copy(runs.get(0).path, dataFile);
		        }
		        

	        // generate index
	        progress.setMessage(STRINGS[16]);
	        if (!cancelled){
	            writeIndex(progress);
	        }

	        //cleanup files
	        if (cancelled){
	            // A cancelled job removes its whole work directory.
	            FileUtil.delete(workDir);
	        }

	        FileUtil.delete(this.runPrefix);

	        return true;
			
			}catch (Exception e){
		        ErrorLog.log(e);

		    }            
        
	        return false;
			
			
		}
	

}
