import java.lang.ref.WeakReference;

/**
 * Model helper that maintains per-bucket settings and correction columns.
 *
 * <p>
 * ModelSolver is used to:
 * - Build and manage {@link DataFile} settings for multi-bucket models
 * - Relax unit/tenth values per bucket so that they increase from bucket to bucket
 * - Refill and remove model columns in the data store
 * - Write "resval" columns back into {@link TraceTable} trace data
 * - Shift trace offsets using the correction columns
 * </p>
 *
 * <p>
 * Each ModelSolver has:
 * - A name
 * - A run label and a sheet name derived from the name
 * - A log sheet
 * - A DataFile containing settings
 * - A reference to {@link AppContext3}
 * </p>
 */
public class ModelSolver {

	/** Name of this solver instance */
	protected String name;

	/** Settings container (holds per-bucket values). */
    protected DataFile settings;

    /** Logical label used in DataFile sheet registration. */
    protected String runLabel;                  // used in DataFile register
    
    /**
     * Threshold value: 300 when the model is compact, otherwise 100.
     */
    protected double threshold = 300;  // default
    
    /** Per-bucket summation buffers used by applyAverageWeights(). */
    protected double[] weightSums      = new double[20];         // accumulate positive residuals per bucket
    
    /** Per-bucket count buffers for averaging weights. */
    protected double[] weightCounts    = new double[20];         //number of those values

    /** Weak reference to AppContext3 (avoids strong cycle). */
    protected WeakReference<AppContext3> modelRef;

    /** Sheet name used by the attached Log object. */
    protected String   sheetName;

    /** Log object attached to the settings. */
    protected Log      sheet;                // Log instance

    /* ---------------------------- constructor ---------------------------- */
    /**
     * Construct a ModelSolver bound to a given name and AppContext3.
     *
     * <p>
     * - Initializes internal DataFile
     * - Registers a run label
     * - Removes the columns of buckets after the last configured one
     * - Resets initial reporting rows
     * - Creates a named log sheet
     * </p>
     *
     * @param name  logical solver name
     * @param model parent AppContext3 reference
     * @throws Exception on invalid name or initialization failure
     */
    public ModelSolver(String name, AppContext3 model) throws Exception {
    	try {
    		this.modelRef = new WeakReference<>(model);
    		if (!FileUtil.isValidPath(name)) throw new Exception(lookupStrings[14]);
    		try {
    			this.name = name;
    			this.threshold = 100d;
    			if(this.modelRef.get().isCompact()) this.threshold = 300d;
    		} catch (Exception e) {
    			throw e;
    		}
	        settings = new DataFile();
	        runLabel = name + lookupStrings[15];
	        settings.addSheet(runLabel);
	        fillFromEnd();
	        resetReportRows();
	        sheetName = name + lookupStrings[16];
	        sheet = new Log(sheetName);
    	} catch (Exception e) {
    		ErrorLog.log(e);
    		throw e;
    	}
    }

    /**
     * Returns the logging sheet for the model.
     *
     * @return Log instance
     */
    public Log getSheet() {
        return sheet;
    }

    
    // ----------------------------------------------------------------
    // Unit relaxation
    // ----------------------------------------------------------------
    
    /** Ensure unit values for buckets increase by increment. */
	public boolean relaxUnitStepBoth() {
		try {
			DataTable2 tableA = 	AppContext3.getInstance().getPrimaryTable();
			DataTable2 tableB = 	AppContext3.getInstance().getSecondaryTable();
			// relax A table
			boolean relaxA = relaxUnitStep(tableA);
			// relax B table
			boolean relaxB = relaxUnitStep(tableB);
			return relaxA || relaxB;
		}catch(Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}


	/** Relax unit increments for buckets in a single table (step = 1.0). */
	public boolean relaxUnitStep(DataTable2 table) {
		boolean breakLoops = DataFile.breakLoops;
		boolean changes = false;
		try {
			double step = 1.0d;
			int size = settings.getSize();
			// for every separate unit column we do this relaxing
	        int index = 1;
	        while (index <= size) {
	            String col2 = ColumnNames.lowColumn(index - 1);
	            String col1 = ColumnNames.lowColumn(index);
	            // this runs separate for A and B table
	            try {
	            	if(table.hasColumn(col1) == false || table.hasColumn(col2) == false ) {
	            		index++;
	            		if(breakLoops) break;
	            		continue;
	            	}
	            } catch (Exception e) {
	            	throw e;
	            }
	            int c1 = table.columnIndex(col2); // bucket before
	            int c2 = table.columnIndex(col1); // current
	            int r = 0;
				while(r < table.getRowCount()) {
					double v1 = table.getDouble(r, c1);
					double v2 = table.getDouble(r, c2);
					// the current bucket must be at least one step above the bucket before
					if(v2 < v1 + step) {
						changes = true;
						table.setValue(r, c2, v1 + step);
					}
					r++;
					if(breakLoops) break;
				}
				index++;
				if(breakLoops) break;
	        }
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
		return changes;
	}
	
	// ----------------------------------------------------------------
    // Tenth relaxation
    // ----------------------------------------------------------
	
	/** Ensure tenth values increment correctly in ascending order (step = 0.1). */
	public boolean relaxTenthStepBoth() {
		try {
			DataTable2 tableA = 	AppContext3.getInstance().getPrimaryTable();
			DataTable2 tableB = 	AppContext3.getInstance().getSecondaryTable();
			// relax A table
			boolean relaxA = relaxTenthStep(tableA);
			// relax B table
			boolean relaxB = relaxTenthStep(tableB);
			return relaxA || relaxB;
		}catch(Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}
	
	/** go from bucket to bucket always increasing w value */
    public boolean relaxTenthStep(DataTable2 table) {
		boolean breakLoops = DataFile.breakLoops;
		boolean changes = false;
		try {
			double step = 0.1d;
			int size = settings.getSize();
			// for every separate tenth column we do this relaxing
	        int index = 2;
	        while (index <= size) {
	            String col2 = ColumnNames.highColumn(index - 1);
	            String col1 = ColumnNames.highColumn(index);
	            // this runs separate for A and B table
	            try {
	            	if(table.hasColumn(col1) == false || table.hasColumn(col2) == false )  {
	            		index++;
	            		if(breakLoops) break;
	            		continue;
	            	}
	            } catch (Exception e) {
	            	throw e;
	            }
	            int c1 = table.columnIndex(col2); // bucket before
	            int c2 = table.columnIndex(col1); // current
	            int r = 0;
				while(r < table.getRowCount()) {
					double v1 = table.getDouble(r, c1);
					double v2 = table.getDouble(r, c2);
					// the current bucket must be at least one step above the bucket before
					if(v2 < v1 + step) {
						changes = true;
						table.setValue(r, c2, v1 + step);
					}
					r++;
					if(breakLoops) break;
				}
				index++;
				if(breakLoops) break;
	        }
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
		return changes;
	}
    
    // ------------------- Average weights ----------------------------------
    
    /**
     * Recompute output "resval" columns for all buckets using averaged
     * statistics. This updates:
     *
     * - weightSums[]
     * - weightCounts[]
     * - resval columns per bucket
     *
     * Each bucket's resval is computed as the mean positive residual
     * within the bucket.
     *
     * @param table TraceTable containing bucket columns
     */
    public void applyAverageWeights(TraceTable table) {
    	boolean breakLoops = DataFile.breakLoops;
    	try {
    		if(table.getColumns().hasColumn(lookupStrings[5], lookupStrings[6]) == false) return;
    		int copyColumn = table.getColumns().indexOf(lookupStrings[5], lookupStrings[6]);
    		PositionUtils.getInstance().apply(table);
    		int xCol = table.getColumns().indexOf(lookupStrings[1], lookupStrings[4]); // gets the offset
    		ValueUtils.getInstance().apply(table);
    		int yCol = table.getColumns().indexOf(lookupStrings[5], lookupStrings[3]);
    		int size = getSettings().getSize();
            for (int i = 1; i <= size; i++) {
                weightSums[i]   = 0d;
                weightCounts[i] = 1e-50;
                if(breakLoops) break;
            }
            // add a resval column for every separate pattern
            getSettings().createColumn(table, lookupStrings[9]);
            table.recalculate();
            int resval_col = table.getColumns().indexOf(lookupStrings[5], lookupStrings[9]);
            int ratio_col = table.getColumns().indexOf(lookupStrings[5], lookupStrings[7]);
            // now process every table row and aggregate values per bucket
            int r = 0;
            while(r < table.getTraceCount()) {
            	Trace t = table.getTrace(r);
    			TraceValues values = t.getValues();
    			// bucket of this trace
    			int col = values.getInt(resval_col);
    			if (col < 1) {
    				r++; 
    				if(breakLoops) break;
    				continue;
    			}
    			float readRatio = 1000f * (float)values.getDouble(ratio_col) 
    					/ (0.5f  * ((float)values.getDouble(table.leftCols[col]) 
    							+ (float)values.getDouble(table.rightCols[col])));
    			double totalValue = values.getDouble(table.totalCols[col]);
    			double xPosition = values.getDouble(xCol); 
    			double yPosition = values.getDouble(yCol); 
    			double resval = (values.getDouble(copyColumn) + xPosition + 
    					yPosition - readRatio - totalValue);
    			// now add the accumulator values
    			weightSums[col]   += Math.max(resval, 0d);
    			weightCounts[col] += 1d;
                r++;
                if(breakLoops) break;
            }
            for (int i = 1; i <= size; i++) {
                double w = weightSums[i] / weightCounts[i];
                int resval_col2 = table.sumCols[i];
                int j = 0;
                while(j < table.getTraceCount()) {
                	Trace t2 = table.getTrace(j);
        			TraceValues values = t2.getValues();
        			double value = values.getDouble(resval_col2);
        			// store the bucket average in every trace
        			values.set(resval_col2, w);
                	j++;
                	if(breakLoops) break;
                }
                if(breakLoops) break;
            }
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }
    
    
    /**
     * Return the threshold value.
     *
     * @return threshold value
     */
    public double getThreshold() {
        return this.threshold;
    }
    

    // ---------------------------- ratio column helper --------------------------
    /**
     * Recompute and store ratio values for each bucket in table.
     *
     * For each bucket:
     * - Creates a ratio column for the bucket
     * - Populates ratio from read ratio and left/right pattern values
     *
     * @param table target table
     */
    public void fillRatioColumns(TraceTable table) {
        boolean breakLoops = DataFile.breakLoops;
        try {
            table.recalculate();
            int ratio_col = table.getColumns().indexOf(lookupStrings[5], lookupStrings[7]);
            for (int i = 1; i <= getSettings().getSize(); i++) {
                String name = lookupStrings[13] + Integer.toString(i);
                int col = table.getColumns().addColumn(lookupStrings[5], name, ColumnType.Double);
                int j = 0;
                while(j < table.getTraceCount()) {
                	Trace t = table.getTrace(j);
        			TraceValues values = t.getValues();
        			float readRatio = 1000f * values.getFloat(ratio_col) / (0.5f  * (values.getFloat(table.leftCols[i]) + values.getFloat(table.rightCols[i])));
        			values.setFloat(col, readRatio);
                	j++;
                	if(breakLoops) break;
                }
                if(breakLoops) break;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    
    // ---------------------------- offset helper --------------------------------
    /**
     * Shift trace offsets using the internal correction columns.
     *
     * @param table table containing data
     * @throws Exception for invalid state
     */
    public void adjustPositions(TraceTable table, boolean base, boolean ratio, boolean offset, boolean cos) 
    		throws Exception {
    	adjustPositions(table, base, ratio, offset, cos, true);
    }
    
    /**
     * Complex routine that removes position/time/ratio offsets from each trace,
     * recalculates average resvals, and adjusts base, sum, and ratio values.
     *
     * This is the heart of resval correction.
     *
     * @param table         TraceTable containing buckets
     * @param base          whether to adjust base
     * @param ratio         whether to adjust ratio
     * @param offset        whether to adjust time offset
     * @param cos           whether to adjust cos-based correction
     * @param repositioned whether to apply the ValueUtils column shift
     * @throws Exception on error
     */
    public void adjustPositions(TraceTable table, boolean base, boolean ratio, boolean offset, boolean cos, boolean repositioned)
            throws Exception {
    	boolean breakLoops = DataFile.breakLoops;
    	try {
    		int size = settings.getSize();
            if (size <1) return;
            int offsetTimeColumn = -9999;
            if (offset) {
            	PositionUtils.getInstance().apply(table);
                offsetTimeColumn = table.getColumns().indexOf(lookupStrings[1], lookupStrings[4]);
            }
            int cosColumn = -9999;
            if(repositioned) {
            	ValueUtils.getInstance().apply(table);
            	cosColumn = table.getColumns().indexOf(lookupStrings[5], lookupStrings[3]);
            }
            if (!settings.hasRows(1)) 
            	return;		
            PlotHelper.prepare(table);
            // identify the resval column
            if (!table.getColumns().hasColumn(lookupStrings[5], lookupStrings[9])) 
            	return;
            int resval_col = table.getColumns().indexOf(lookupStrings[5], lookupStrings[9]);
            int ratio_col = table.getColumns().indexOf(lookupStrings[5], lookupStrings[7]);
            int cos_col = table.getColumns().indexOf(lookupStrings[5], lookupStrings[8]);
            int value_col = table.getColumns().indexOf(lookupStrings[5], lookupStrings[6]);
            int avg_resval_col = table.getColumns().addColumn(lookupStrings[5], lookupStrings[2], ColumnType.Float);
            table.recalculate();
            int firstActive = Integer.MAX_VALUE;
			int lastActive = 0;
            int r = 0;
            while(r < table.getTraceCount()) {
            	Trace t = table.getTrace(r);
            	t.active = false;
    			TraceValues values = t.getValues();
    			values.setFloat(avg_resval_col, 0f);
    			// get the resval column again
    			int residIndexCol = values.getInt(resval_col);
    			float rratio = values.getFloat(ratio_col);
    			float cosres = values.getFloat(cos_col);
    			if (residIndexCol < 1) {
    				r++;
    				if(breakLoops) break;
    				continue;
    			}
    			t.active = true;
    			// remember the first and the last active trace
    			firstActive = Math.min(r, firstActive);
    			lastActive = r;
    			float resbal = values.getFloat(value_col);
    			float offsetValue = 0f;
    			if ( offsetTimeColumn >= 0) {
    				offsetValue = values.getFloat(offsetTimeColumn);
    			}
    			float base1 = values.getFloat(table.outCols[residIndexCol]);
    			float total1 = values.getFloat(table.sumCols[residIndexCol]);
    			float total2 = values.getFloat(table.totalCols[residIndexCol]);
    			// now get the cosres values
    			float angleA = values.getFloat(table.angleA[residIndexCol]);
    			float amplitudeA = values.getFloat(table.ampA[residIndexCol]);
    			float ampA = amplitudeA * (float)Math.cos(2f * (cosres - angleA));
    			float angleB = values.getFloat(table.angleB[residIndexCol]);
    			float amplitudeB = values.getFloat(table.ampB[residIndexCol]);
    			float ampB = amplitudeB * (float)Math.cos(2f * (cosres - angleB));
    			float avg_resval = base1+total2+total1+ampB+ampA-offsetValue;
    			if (repositioned) {
    				// get the ygain column 
    				float ygain = values.getFloat(cosColumn);
    				t.getOffsets().shift(ygain);
    			}
    			try {
	    			if (offset) {
	    				t.offset = offsetValue;
	    				t.getOffsets().shift(offsetValue);
	    			}
    			} catch (Exception e) {
    				throw e;
    			}
    			try {
	    			if (ratio) {
	    				t.base = base1;
	    				t.getOffsets().shift(-t.base);
	    				// correct rratio for individual trace
	    				t.ratio = rratio * 1000f / t.base;
	    			}
    			} catch (Exception e) {
    				throw e;
    			}
    			try {
	    			// correct the total resval (y offset) for individual trace
	    			if (base) {
	    				t.sum = total1+total2;
	    				t.getOffsets().shift(-t.sum);
	    			}
    			} catch (Exception e) {
    				throw e;
    			}
    			try {
	    			if (cos) {
	    				t.getOffsets().shift(-ampA);
	    				t.getOffsets().shift(-ampB);
	    			}
    			} catch (Exception e) {
    				throw e;
    			}
    			avg_resval = resbal - avg_resval;
    			try {
	    			if (Math.abs(avg_resval) < 400f) {
	    				values.setFloat(avg_resval_col, avg_resval);
	    			}
    			} catch (Exception e) {
    				throw e;
    			}
    			r++;
    			if(breakLoops) break;
            }
            // exit when no active trace was found
            if (firstActive > lastActive) return;
            // traces before the first active trace use the values of the first active trace
            Trace t2 = table.getTrace(firstActive);
            int j = 0;
            while(j < firstActive) {
            	Trace t3 = table.getTrace(j);
    			try {
	    			// correct the time offset
	    			if (offset) 
	    				t3.getOffsets().shift(t2.offset);
    			} catch (Exception e) {
    				throw e;
    			}
    			if (ratio) {
    				TraceValues values =  t3.getValues();
        			float rratio = values.getFloat(ratio_col);
    				float bval = 1000f * rratio / t2.ratio;
    				t3.getOffsets().shift(-bval);
    			}
    			try {
	    			// correct the total resval (y offset) for individual trace
					if (base) 
	    				t3.getOffsets().shift(-t2.sum);
    			} catch (Exception e) {
    				throw e;
    			}
    			j++;
    			if(breakLoops) break;
            }
            // traces after the last active trace use the values of the last active trace
            Trace t4 = table.getTrace(lastActive);
            int i = lastActive+1;
            while(i < table.getTraceCount()) {
            	Trace t5 = table.getTrace(i);
    			try {
					// correct the time offset
					if (offset) 
						t5.getOffsets().shift(t4.offset);
    			} catch (Exception e) {
    				throw e;
    			}
    			if (ratio) {
    				TraceValues values =  t5.getValues();
        			float rratio = values.getFloat(ratio_col);
    				float bval = 1000f * rratio / t4.ratio;
    				t5.getOffsets().shift(-bval);
    			}
    			try {
	    			// correct the total resval (y offset) for individual trace
					if (base) 
	    				t5.getOffsets().shift(-t4.sum);
    			} catch (Exception e) {
    				throw e;
    			}
    			i++;
    			if(breakLoops) break;
            }
            // inactive traces in between interpolate the neighbouring active traces
    		i = firstActive+1;
    		while(i < lastActive) {
    			Trace t5 = table.getTrace(i);
    			if (t5.active == false) {
    				int i2 = i-1;
    				Trace t6 = table.getTrace(i2);
    				while(t6.active == false) {
    					i2--;
    					t6 = table.getTrace(i2);
    					if(breakLoops) break;
    				}
    				int i3 = i+1;
    				Trace t7 = table.getTrace(i3);
    				while(t7.active == false) {
    					i3++;
    					t7 = table.getTrace(i3);
    					if(breakLoops) break;
    				}
    				float rratio = 0f;
    				float nextWeight = (float)(i-i2)/ (float)(i3-i2);
    				float prevWeight = 1f- nextWeight;
    				
    				// correct the base offset
    				if (ratio) {
    					rratio = prevWeight * t6.ratio + nextWeight * t7.ratio;
    					TraceValues values =  t5.getValues();
        				float bval = 1000f * values.getFloat(ratio_col) / rratio;
        				t5.getOffsets().shift(-bval);
    				}
    				if (offset) {
    					rratio = prevWeight * t6.offset + nextWeight * t7.offset; 
    					t5.getOffsets().shift(rratio);
    				}
    				// correct the total resval (y offset) for individual trace
    				if (base) {
    					rratio = prevWeight * t6.sum + nextWeight * t7.sum;
    					t5.getOffsets().shift(-rratio);
    				}
    			}
                i++;
                if(breakLoops) break;
            }
    	} catch (Exception e) {
    		ErrorLog.log(e);
    		throw e;
    	}
    }

    // ---------------------------- name helpers ---------------------------------
    /** Return solver name. */
    public String getName() {
        return this.name;
    }

    // ---------------------------- relaxation + writeback -----------------------
    
    /**
     * Write model relaxation values for a single bucket into a table.
     *
     * <p>
     * For bucket {@code bk}, this routine:
     * - Adds low/high/rate/weight columns
     * - Updates them based on current settings
     * - Logs changes into the parent DataStore
     * </p>
     *
     * @param table bucket table (A or B)
     * @param bk    bucket index
     */
    public void writeBucketRow(DataTable2 table, int bk) {
		boolean breakLoops = DataFile.breakLoops;
		try {
			if (settings.updateBucket(bk, 0, 0) == false) 
				return;
			String weightCol = ColumnNames.weightColumn(bk);
			String rateCol   = ColumnNames.rateColumn(bk);
			String highCol  = ColumnNames.highColumn(bk);
			String lowCol = ColumnNames.lowColumn(bk);
			int highColIdx  = table.addColumn(highCol, ColumnType.Double);
			int lowColIdx = table.addColumn(lowCol, ColumnType.Double);
			int rateColIdx   = table.addColumn(rateCol, ColumnType.Double);
			int weightColIdx = table.addColumn(weightCol, ColumnType.Double);
			int timeCol  = table.columnIndex(lookupStrings[11]);
			int readingCol  = table.columnIndex(lookupStrings[12]);
			int r = 0;
			while(r < table.getRowCount()) {
				double time  = table.getDouble(r, timeCol);
				double reading = table.getDouble(r, readingCol);
				settings.updateBucket(bk, time, reading);
				table.setValue(r, highColIdx, settings.bucketHigh);
				table.setValue(r, lowColIdx, settings.bucketLow);
				table.setValue(r, rateColIdx, 0d);
				table.setValue(r, weightColIdx, 0d);
				r++;
				if(breakLoops) break;
			}
			DataStore ds = modelRef.get().getDataStore();
			ds.addColumn(table.getTitle(), highCol, ColumnType.Double);
			ds.addColumn(table.getTitle(), lowCol, ColumnType.Double);
			ds.addColumn(table.getTitle(), weightCol, ColumnType.Double);
			ds.addColumn(table.getTitle(), rateCol, ColumnType.Double);
			ds.copyColumn(table, highCol);
			ds.copyColumn(table, lowCol);
			ds.log(String.format(lookupStrings[10], table.getTitle(), weightCol));
			ds.log(String.format(lookupStrings[10], table.getTitle(), rateCol));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

    /**
     * Relax & write back only buckets whose columns are missing from either table.
     */
    public void relaxAndWriteBackRange() {
    	boolean breakLoops = DataFile.breakLoops;
    	try {
	        int size = settings.getSize();
	        DataTable2 tableA = modelRef.get().getSecondaryTable();
	        DataTable2 tableB = modelRef.get().getPrimaryTable();
	        int i = 1;
	        while (i <= size) {
	        	String col1 = ColumnNames.highColumn(i);
	    		String col2 = ColumnNames.lowColumn(i);
	    		try {
	            	if(tableA.hasColumn(col1) && tableA.hasColumn(col2)
	            			&& tableB.hasColumn(col1) && tableB.hasColumn(col2)) {
	            		i++;
	            		if(breakLoops) break;
	            		continue;
	            	}
	            } catch (Exception e) {
	            	throw e;
	            }
	            writeBucketRow(tableA, i);
	            writeBucketRow(tableB, i);
	            i++;
	            if(breakLoops) break;
	        }
	        modelRef.get().fireDataChanged();
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }

    
    /**
     * Relax and write back parameters for all buckets.
     */
    public void relaxAndWriteBackAll() {
    	boolean breakLoops = DataFile.breakLoops;
    	try {
	    	fillFromStart();
	        int size = settings.getSize();
	            DataTable2 tableA = modelRef.get().getSecondaryTable();
	            DataTable2 tableB = modelRef.get().getPrimaryTable();
	            int i = 1;
	            while (i <= size) {
	                writeBucketRow(tableA, i);
	                writeBucketRow(tableB, i);
	                i++;
	                if(breakLoops) break;
	            }
	        modelRef.get().fireDataChanged();
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }

    // ---------------------------- reporting rows reset -------------------------
    /**
     * Reset internal report rows used in DataStore output.
     */
    public void resetReportRows() {
    	boolean breakLoops = DataFile.breakLoops;
    	try {
	        int size = settings.getSize();
	        DataStore ds =  modelRef.get().getDataStore();
	        int i = 1;
	        while (i <= size) {
	        	String colTotal = ColumnNames.totalColumn(i);
	            String colCo  = ColumnNames.correctionColumn(i);
	            modelRef.get().setInitialRowValue(colCo, 0d);
	            modelRef.get().setInitialRowValue(colTotal, 0d);
	            modelRef.get().setInitialColumnValue(colCo, 0d);
	            modelRef.get().setInitialColumnValue(colTotal, 0d);
	            i++;
	            if(breakLoops) break;
	        }
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }


    // ---------------------------- reset table values ---------------------------
    /**
     * Reset all model-related column values in tables A and B.
     * Used for initialization and resets.
     */
    public void resetTableValues() {
    	boolean breakLoops = DataFile.breakLoops;
    	try {
    		resetReportRows();
	        int size = settings.getSize();
	        DataStore ds =  modelRef.get().getDataStore();
	        DataTable2 tableA = modelRef.get().getPrimaryTable();
	        DataTable2 tableB = modelRef.get().getSecondaryTable();
	        int i = 1;
	        while (i <= size) {
	        	String colTotal = ColumnNames.totalColumn(i);
	            String colCo  = ColumnNames.correctionColumn(i);
	            tableA.fillColumn(tableA.columnIndex(colCo), 0d);
	            tableA.fillColumn(tableA.columnIndex(colTotal), 0d);
	            tableB.fillColumn(tableB.columnIndex(colCo), 0d);
	            tableB.fillColumn(tableB.columnIndex(colTotal), 0d);
	            ds.copyColumn(tableB,   colTotal);
	            ds.copyColumn(tableB,   colCo);
	            ds.copyColumn(tableA,   colTotal);
	            ds.copyColumn(tableA,   colCo);
	            i++;
	            if(breakLoops) break;
	        }
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }

    // ---------------------------- fill helpers --------------------------------
    /**
     * Clear the bucket columns starting from bucket 1.
     */
    public void fillFromStart() {
    	try {
    		fillBucketRange(1);
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }

    // ---------------------------- fill helpers --------------------------------
    /**
     * Clear the bucket columns after the last configured bucket.
     */
    public void fillFromEnd() {
    	try {
    		fillBucketRange(settings.getSize()+1);
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }

    /**
     * Remove the columns of buckets [start..6] from the data store.
     *
     * @param start bucket start index
     */
    public void fillBucketRange(int start) {
    	boolean breakLoops = DataFile.breakLoops;
    	try {
	        settings.getSize();
	        DataStore ds =  modelRef.get().getDataStore();
	        // delete columns from start to last
	        int i = start;
	        while (i <= 6) {
	        	String colTotal = ColumnNames.highColumn(i);
	            String colCo  = ColumnNames.lowColumn(i);
	            String colWeight = ColumnNames.weightColumn(i);
	            String colRate  = ColumnNames.rateColumn(i);
	            String colAvg    = ColumnNames.averageColumn(i);
	            String colSum   = ColumnNames.totalColumn(i);
	            String colCorr   = ColumnNames.correctionColumn(i);
	            ds.removeColumn(lookupStrings[1], colSum);
	            ds.removeColumn(lookupStrings[0], colSum);
	            ds.removeColumn(lookupStrings[1], colCorr);
	            ds.removeColumn(lookupStrings[0], colCorr);
	            ds.removeColumn(lookupStrings[1], colAvg);
	            ds.removeColumn(lookupStrings[0], colAvg);
	            ds.removeColumn(lookupStrings[1], colRate);
	            ds.removeColumn(lookupStrings[0], colRate);
	            ds.removeColumn(lookupStrings[1], colWeight);
	            ds.removeColumn(lookupStrings[0], colWeight);
	            ds.removeColumn(lookupStrings[1], colTotal);
	            ds.removeColumn(lookupStrings[0], colTotal);
	            ds.removeColumn(lookupStrings[1], colCo);
	            ds.removeColumn(lookupStrings[0], colCo);
	            i++;
	            if(breakLoops) break;
	        }
	        i = start - 1;
	        while (i <= 6) {
	        	if(i >= 0) {
	        		String colRes = ColumnNames.residualColumn(i);
	        		ds.removeColumn(lookupStrings[1], colRes);
	        		ds.removeColumn(lookupStrings[0], colRes);
	        	}
	            i++;
	            if(breakLoops) break;
	        }
	        modelRef.get().fireDataChanged();
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }

    // ---------------------------- settings access ------------------------------
    /** Returns the run label used in DataFile sheet identification. */
    public String getRunLabel() {
        return runLabel;
    }

    /** Returns the underlying DataFile of parameters. */
    public DataFile getSettings() {
        return settings;
    }
    
    /**
     * Sets the new settings file, register label, and attach log.
     *
     * @param settings new DataFile
     * @throws Exception if invalid
     */
    public void setSettings(DataFile settings) throws Exception {
    	try {
    		if (settings == null) 
    			return;
    		this.settings = settings;
    		registerLabel();
    		this.settings.attachLog(sheet);
    	} catch (Exception e) {
    		ErrorLog.log(e);
    		throw e;
    	}
    }

    /** Pass the run label to the DataFile sheet handling. */
    public void registerLabel() throws Exception {
		try {
			settings.addSheet(runLabel);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
    
    
    // ----------------------------------------------------------
    private static final String[] lookupStrings;
    
	static {
		final String[] builder = new String[17];
		int _builder_idx = 0;
		String workString = "";
		int masksCounter = -1;
		label1 : while(true) {
			int masksIndex = masksCounter;
			char[] chars = workString.toCharArray();
			int charsLen = chars.length;
			int highBits = 0;
			boolean highBitsSet = charsLen == 1;
			char[] tempArray = chars;
			int tempArrayLen = chars.length;
			// true: decode the next character, false: check whether the string is complete
			boolean decoded = highBitsSet;
			String staticString = "";
			while(true) {
				if(decoded) {
					char[] target = tempArray;
					int index = highBits;
					while(true) {
						char cipherChar = target[index];
						target[index] = (char)(cipherChar ^ switch(highBits % 5) {
							case 0 -> 45;
							case 1 -> 83;
							case 2 -> 88;
							case 3 -> 93;
						default -> 99;
						});
						highBits++;
						if((tempArrayLen = tempArrayLen) != 0) {
							break;
						}
						target = tempArray;
						index = tempArrayLen;
					}
					decoded = false;
				} else {
					if((tempArrayLen = tempArrayLen) > highBits) {
						decoded = true;
						continue;
					}
					staticString = new String(tempArray);
					staticString = staticString.intern();
					int jj = tempArrayLen;
					switch(masksIndex) {
						case 0 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 2;
							workString = "";
							masksCounter = 1;
						}
						case 1 -> {
								builder[_builder_idx] = staticString;
								_builder_idx = 3;
								workString = "";
								masksCounter = 2;
						}
						case 2 -> {
								builder[_builder_idx] = staticString;
								_builder_idx = 4;
								workString = "";
								masksCounter = 3;
						}
						case 3 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 5;
							workString = "";
							masksCounter = 4;
						}
						case 4 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 6;
							workString = "";
							masksCounter = 5;
						}
						case 5 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 7;
							workString = "";
							masksCounter = 6;
						}
						case 6 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 8;
							workString = "";
							masksCounter = 7;
						}
						case 7 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 9;
							workString = "";
							masksCounter = 8;
						}
						case 8 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 10;
							workString = "";
							masksCounter = 9;
						}
						case 9 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 11;
							workString = "";
							masksCounter = 10;
						}
						case 10 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 12;
							workString = "";
							masksCounter = 11;
						}
						case 11 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 13;
							workString = "";
							masksCounter = 12;
						}
					case 12 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 14;
							workString = "";
							masksCounter = 13;
					}
					case 13 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 15;
							workString = "";
							masksCounter = 14;
					}
					case 14 -> {
							builder[_builder_idx] = staticString;
							_builder_idx = 16;
							workString = "";
							masksCounter = 15;
					}
					case 15 -> {
							builder[_builder_idx] = staticString;
							break label1;
					}
					default -> {
								builder[_builder_idx] = staticString;
								_builder_idx = 1;
								workString = "";
								masksCounter = 0;
					}
					}
					continue label1;
				}
			}
		}
		lookupStrings = builder;
	}
	
}
