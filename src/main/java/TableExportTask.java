/*
 * Writes a text file at outputPath. For each row of the application's primary header table whose
 * file cell is unset, it writes one header line and then one line per trace of the shot read for
 * that row. run drives the loop, reports progress and handles cancellation. When applyCorrection
 * is set, computeLimitedValues first rewrites one column of every trace using the level, offset
 * and baseline fields. Labels and column names come from a string table built once at class load.
 * Any exception ends the export, is logged, and gives a false result with failed set.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Background job that exports the header table and the samples of each trace to a text file.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class TableExportTask extends BackgroundJob {
  // Filled by the static block before any instance exists; every column name, label and separator
  // used below is looked up here by position.
  private static final String[] strings;

  static {
   String[] encoded = {
     "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
   };
   String[] decoded = new String[encoded.length];
   for (int i = 0; i < encoded.length; i++) {
    decoded[i] = decode(encoded[i]);
   }
   strings = decoded;
  }

  // XOR-decodes a string with a repeating five-value key
  private static String decode(String value) {
   char[] chars = value.toCharArray();
   for (int i = 0; i < chars.length; i++) {
    int key;
    switch (i % 5) {
     case 0:
      key = 21;
      break;
     case 1:
      key = 30;
      break;
     case 2:
      key = 107;
      break;
     case 3:
      key = 45;
      break;
     default:
      key = 15;
      break;
    }
    chars[i] = (char) (chars[i] ^ key);
   }
   return new String(chars).intern();
  }

  // The second input of both calculators is baseline minus offset, which is 600 with these
  // defaults.
  public double offset=-600;
  protected LevelCalculator leftCalc=new LevelCalculator();
  protected LevelCalculator rightCalc=new LevelCalculator();

 public boolean applyCorrection=false;
 // levelA to levelC are copied into both calculators and also divide the sensor value in
 // computeLimitedValues.
 public double levelA=3000;
 public double levelB=6000;
 public double levelC=8000;
 public double baseline=0;
 
 // Marks the job as cancellable and not pausable; Flags3.mode is incremented only when
 // AppContext3.counter is nonzero.
 public TableExportTask() {
  super();
  int between8And512 = Flags3.mode;
  cancellable=true;
  this.title=strings[15];
  pausable=false;
  flags=512;
  if (AppContext3.counter != 0) {
   between8And512++;
   Flags3.mode = between8And512;
  }
 }

 public String outputPath;
 /**
  * Run the export process
  *
  * @return true if successful, false if an error occurred
  */
 @Override
 public boolean run(ProgressListener listener) {
  int between8And512 = Flags3.mode;
  try {
			/*******************************************************************/
			/* GET THE TRACE DATA                                              */
			/*******************************************************************/
   Settings3.put(strings[14],strings[3]);
   AppContext3 appContext = AppContext3.getInstance();
   DataTable2 headers =appContext.getPrimaryTable();

   int index_headerID = headers.columnIndex(strings[12]);
		int index_headerFile = headers.columnIndex(strings[11]);
		int index_headerShotX = headers.columnIndex(strings[6]);
		int index_headerShotY = headers.columnIndex(strings[1]);
		int index_headerShotZ = headers.columnIndex(strings[5]);
		// The optional elevation and depth columns keep -9999 when absent, and the >=0 checks
		// below then write a placeholder string instead of a cell.
		int index_headerEZ=-9999;
		int index_headerDepth=-9999;
   if (headers.hasColumn(strings[4]))
    index_headerEZ=headers.columnIndex(strings[4]);
   if (headers.hasColumn(strings[2]))
    index_headerDepth=headers.columnIndex(strings[2]);

   double shotxCorrection=0.0;
   double shotyCorrection=0.0;

   int headerId=0;
	 // One table is reused for every shot and reset before each read, so no trace data carries
	 // over between rows.
	 DataTable trace = new DataTable();
   BufferedWriter output= new BufferedWriter(new FileWriter(outputPath));
   while (headerId<headers.getRowCount()) {
				/*******************************************************************/
				/* SKIP FLAGGED POINTS?                                            */
				/*******************************************************************/
    if (!headers.isCellSet(headerId, index_headerFile)) {
				/*******************************************************************/
				/* GET THE TRACE                                                   */
				/*******************************************************************/
				int shotId=headers.getInt(headerId, index_headerID);
     try {
      trace.reset(false);
      // The shot must be read before computeLimitedValues runs, because that method works on the
      // freshly loaded traces.
      appContext.readShot(trace, shotId, false);
      if (applyCorrection) {
        computeLimitedValues(trace);
      }
     }
     catch (Exception exception) {
					throw exception;
     }
				try {
					output.write(strings[9]);

					output.write(Integer.toString(shotId) + " ");
					output.write(headers.getText(headerId, index_headerShotX) + " ");
					output.write(headers.getText(headerId, index_headerShotY) + " ");
					output.write(headers.getText(headerId, index_headerShotZ) + " ");
					if (index_headerEZ>=0)
						output.write(    headers.getText(headerId, index_headerEZ) + " ");
					else
						output.write(strings[13]);
					if (index_headerDepth>=0)
						output.write(    headers.getText(headerId, index_headerDepth) + " ");
					else
						output.write(strings[13]);
					output.newLine();
					/*******************************************************************/
					/* IDENTIFY DATA COLUMNS                                           */
					/*******************************************************************/
					trace.getColumns().indexOf(strings[0], strings[11]);
					// Each trace line holds the sample id and then four double columns, in the
					// order they are resolved here.
					int index_traceSampleID = trace.getColumns().indexOf( strings[0], strings[8]);
					int index_traceSamplePath= trace.getColumns().indexOf( strings[0], strings[6]);
					int index_traceSampleCorr= trace.getColumns().indexOf( strings[0], strings[1]);
					int index_traceSampleUncorr= trace.getColumns().indexOf(strings[0], strings[5]);

					int index_traceSampleType= trace.getColumns().indexOf(strings[3], strings[10]);
					/*******************************************************************/
					/* DUMP THE TRACE                                                  */
					/*******************************************************************/
					int sampleId = 0;
					// When Flags3.mode was nonzero at the start of run, only the first trace of
					// each shot is written.
					while (sampleId<trace.getTraceCount()) {
						Trace sample=trace.getTrace(sampleId);
						output.write(strings[7]);
						int value=sample.getValues().getInt(index_traceSampleID);
						output.write(Integer.toString(value) + " ");
						output.write(sample.getValues().getDouble(index_traceSamplePath) + " ");
						output.write(sample.getValues().getDouble(index_traceSampleCorr) + " ");
						output.write(sample.getValues().getDouble(index_traceSampleUncorr) + " ");
						output.write(sample.getValues().getDouble(index_traceSampleType)+ " ");
						output.newLine();
						sampleId=sampleId+1;
						if (between8And512 != 0) {
							break;
						}
					}
				}
				catch (Exception e) {
					throw e;
				}
			}
			// Progress is the share of rows passed, e.g. row 5 of 20 reports 25.0; it is computed
			// before the increment, so the last row reports just under 100.
			listener.setProgress((100.0 * (double) headerId) / (double) headers.getRowCount());
			// Cancelling pushes the index past any realistic row count, so the while condition
			// ends the loop after this increment.
			if (cancelled) headerId= 100000000;
			headerId++;
			// When Flags3.mode was nonzero at the start, only the first row is processed.
			if (between8And512 != 0) {
				break;
			}

   }
		output.close();
		return true;
  } catch (Exception error) {
			ErrorLog.log(error);
   this.errorMessage = error.getMessage();
			this.failed = true;
   return false;
  }
 }

	@Override
	protected void reset() {

	}

	// Sets both calculators to mode 2 with the three levels, then computes three candidate values
	// for each trace and stores the smallest in the type column. For a sensor value of 3 and the
	// default levels, the base terms are 1.0, 0.5 and 0.375, before the calculator results are
	// added to the second and third.
	protected void computeLimitedValues(DataTable trace) {
		int between8And512 = Flags3.mode;
		try{
			leftCalc.mode=2;
			leftCalc.levels[0]=this.levelA;
			leftCalc.levels[1]=this.levelB;
			leftCalc.levels[2]=this.levelC;
			rightCalc.mode=2;
			rightCalc.levels[0]=this.levelA;
			rightCalc.levels[1]=this.levelB;
			rightCalc.levels[2]=this.levelC;

			trace.getColumns().indexOf(strings[0], strings[11]);
			int sampleUncorrID =  trace.getColumns().indexOf(strings[0], strings[5]);
			trace.getColumns().indexOf(strings[16], strings[11]);
			int sampleGixID =  trace.getColumns().indexOf(strings[16], strings[5]);
			int traceSampleType= trace.getColumns().indexOf(strings[3], strings[10]);
			int traceSampleData= trace.getColumns().indexOf(strings[3], strings[17]);

			int sampleId = 0;
			while (sampleId<trace.getTraceCount()) {
				Trace sample=trace.getTrace(sampleId);
				TraceValues sampleRow=sample.getValues();
				float sensorData=(float) sampleRow.getDouble(traceSampleData);
				// The left calculator works from the gix column and the right one from the
				// uncorrected column, each relative to baseline; compute(1) feeds the middle
				// candidate and compute(2) the last.
				leftCalc.inputs[0]=sampleRow.getDouble(sampleGixID)-this.baseline;
				leftCalc.inputs[1]=this.baseline-this.offset;
				float upPositive=(float) leftCalc.compute(1);
				float upNegative=(float) leftCalc.compute(2);
				rightCalc.inputs[0]=sampleRow.getDouble(sampleUncorrID)-this.baseline;
				rightCalc.inputs[1]=this.baseline-this.offset;
				float downPositive=(float) rightCalc.compute(1);
				float downNegative=(float) rightCalc.compute(2);
				// Float division by a zero level gives infinity or NaN rather than an exception,
				// so a zero level does not stop the loop.
				float valueLeft=1000.0f*sensorData/ (float) levelA;
				float valueCenter=1000.0f*sensorData/ (float) levelB+upPositive+downPositive;
				float valueRight=1000.0f*sensorData/ (float) levelC+upNegative+downNegative;
				float dataValue = Math.min(Math.min(valueLeft,valueCenter),valueRight);
				// The result overwrites the type column, which run later writes as the last value
				// of each trace line.
				sampleRow.setFloat(traceSampleType,dataValue);
				sampleId=sampleId+1;
				if (between8And512 != 0) {
					break;
				}
			}
		}
		catch(Exception e)
		{
			// Failures are logged and not rethrown, so run goes on to write whatever values the
			// trace holds.
			ErrorLog.log(e);
		}
	}
}
