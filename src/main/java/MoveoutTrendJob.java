/*
 * Builds a per-cell trend of a table value against offset and draws it as curves on the map. run
 * clamps the cell and bin sizes first. accumulateCells then groups rows with a positive value into
 * square cells keyed by rounded x and y, counting them and recording the largest offset and value.
 * prepareBins marks well-populated cells valid and gives every cell the same number of offset
 * bins. Five scoreCells passes then add each row to its valid cell's bin, weighted down the
 * further the value lies from that bin's sums entry. The cell cache and binSigmas are shared by
 * all steps, so the steps must run in this order.
 */
import java.util.ArrayList;
import java.util.Iterator;

public class MoveoutTrendJob extends BackgroundJob {
	/**
	 * Cells are keyed by integer column and row; getCell fills the cache, and every later step
	 * reads it.
	 */
	protected Cache<BinAccumulator> cache;
	protected String valueField;
	protected double cellSize;
	protected double binSize;
	protected double[] binSigmas;

	public MoveoutTrendJob() {
		this.cache = new Cache<BinAccumulator>();
		this.valueField = "";
		this.cellSize = 5000.0;
		this.binSize = 1000.0;
		this.enabled = true;
		this.title = MoveoutTrendJob.strings[7];
		this.modal = true;
		this.flags = 512;
		if (BinAccumulator.debugFlag) {
			++AppContext3.flagCount;
		}
	}

	/**
	 * Rounds each coordinate to the nearest cell index and creates the cell on first use. With
	 * cellSize 1000, the point (2600, -400) lands in column 3, row 0.
	 */
	protected BinAccumulator getCell(final double x, final double y) {
		try {
			final int column = (int) Math.round(x / this.cellSize);
			final int row = (int) Math.round(y / this.cellSize);
			if (this.cache.contains(column, row)) {
				return this.cache.get(column, row);
			}
			final BinAccumulator cell = new BinAccumulator(this);
			// The new cell keeps its center x in minValue and its center y in maxValue, and run
			// later passes these to the drawer.
			cell.minValue = this.cellSize * column;
			cell.maxValue = this.cellSize * row;
			this.cache.put(cell, column, row);
			return cell;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}

	protected boolean accumulateCells(final ProgressListener progressListener) {
		try {
			progressListener.setMessage(MoveoutTrendJob.strings[0]);
			final DataTable2 table = AppContext3.getInstance().getDataStore().getTable();
			final DataTable2 headers = DataFields.headerTable;
			final int column = table.columnIndex(this.valueField);
			long row = 0L;
			while (true) {
				try {
					if (row >= table.getRowCount()) {
						break;
					}
				} catch (Exception ex) {
					throw ex;
				}
				final float value = (float) table.getDouble(row, column);
				try {
					// Only positive values count, so zero, negative and NaN values are skipped.
					if (value > 0.0f) {
						// Both tables are read with the same row index, so the header table must
						// line up row for row with the data table.
						final double x = headers.getDouble(row, DataFields.xColumn);
						final double y = headers.getDouble(row, DataFields.yColumn);
						final double offset = headers.getDouble(row, DataFields.offsetColumn);
						final BinAccumulator cell = this.getCell(x, y);
						++cell.count;
						// Here sumX and sumY hold running maxima of offset and value, not sums.
						cell.sumX = Math.max(cell.sumX, offset);
						cell.sumY = Math.max(cell.sumY, value);
					}
					// Progress is reported every 100000 rows, as a percentage of the row count.
					if (row % 100000L == 0L) {
						progressListener.setProgress(100.0 * row / table.getRowCount());
					}
				} catch (Exception ex) {
					throw ex;
				}
				++row;
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}

	protected boolean scoreCells(final ProgressListener progressListener) {
		try {
			final DataTable2 table = AppContext3.getInstance().getDataStore().getTable();
			final DataTable2 headers = DataFields.headerTable;
			final int column = table.columnIndex(this.valueField);
			final ArrayList<BinAccumulator> cells = this.cache.values();
			final Iterator<BinAccumulator> iterator = cells.iterator();
			while (iterator.hasNext()) {
				// Every cached cell is reset before the rows are scanned again, and normalize runs
				// only after all rows have been added.
				iterator.next().reset();
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			long row = 0L;
			while (row < table.getRowCount()) {
				final float value = (float) table.getDouble(row, column);
				try {
					if (value > 0.0f) {
						final double x = headers.getDouble(row, DataFields.xColumn);
						final double y = headers.getDouble(row, DataFields.yColumn);
						final double offset = headers.getDouble(row, DataFields.offsetColumn);
						final BinAccumulator cell = this.getCell(x, y);
						if (cell.valid) {
							// The offset divided by binSize is truncated, so with binSize 300 an
							// offset of 650 goes to bin 2. prepareBins sized the arrays from the
							// largest offset seen, plus two bins of headroom.
							final int bin = (int) (offset / this.binSize);
							// deviation is the distance from the cell's sums entry for this bin,
							// measured in units of this bin's sigma.
							final double abs = Math.abs(value - cell.sums[bin]);
							final double deviation = abs / this.binSigmas[bin];
							// weight falls off with the squared deviation from the current estimate
							final double weight = 1.0 / (1.0 + deviation * deviation);
							// hits counts every row in the bin whatever its weight. Example: value
							// 1500, sums entry 1400 and sigma 50 give deviation 2 and weight 0.2.
							// In pass 1, the sigma of 10000000 keeps weights near 1.
							final int[] hits = cell.hits;
							++hits[bin];
							final double[] totals = cell.totals;
							totals[bin] += weight * value;
							final double[] weights = cell.weights;
							weights[bin] += weight;
						}
						// Counts and maxima are rebuilt for every cell, valid or not.
						++cell.count;
						cell.sumX = Math.max(cell.sumX, offset);
						cell.sumY = Math.max(cell.sumY, value);
					}
					if (row % 100000L == 0L) {
						progressListener.setProgress(100.0 * row / table.getRowCount());
					}
				} catch (Exception ex) {
					throw ex;
				}
				++row;
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			final Iterator<BinAccumulator> iterator2 = cells.iterator();
			while (iterator2.hasNext()) {
				iterator2.next().normalize();
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}

	protected boolean prepareBins() {
		try {
			double maxOffset = 0.0;
			double maxValue = 0.0;
			int maxCount = 0;
			final ArrayList<BinAccumulator> cells = this.cache.values();
			final Iterator<BinAccumulator> iterator = cells.iterator();
			while (iterator.hasNext()) {
				final BinAccumulator binAccumulator = iterator.next();
				maxOffset = Math.max(maxOffset, binAccumulator.sumX);
				maxValue = Math.max(maxValue, binAccumulator.sumY);
				maxCount = Math.max(maxCount, binAccumulator.count);
				// Prints one line per cell with its center, count, largest offset and largest
				// value.
				System.out.println(
						String.format(MoveoutTrendJob.strings[5], (int) binAccumulator.minValue,
								(int) binAccumulator.maxValue, binAccumulator.count, (int) binAccumulator.sumX,
								(int) binAccumulator.sumY));
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			// At least one cell must hold 3000 points, otherwise the job fails with a message.
			if (maxCount < 3000) {
				this.errorMessage = MoveoutTrendJob.strings[6];
				this.failed = true;
				return false;
			}
			// Example: a top count of 12000 gives a threshold of 4000. A top count of 6000 gives
			// 3000, because 2000 is below the floor.
			final int threshold = Math.max(3000, maxCount / 3);
			// Example: a largest offset of 2950 with binSize 300 gives 2 + 9 = 11 bins, and the
			// offset 2950 itself falls in bin 9.
			final int binCount = 2 + (int) (maxOffset / this.binSize);
			final Iterator<BinAccumulator> iterator2 = cells.iterator();
			while (iterator2.hasNext()) {
				final BinAccumulator binAccumulator2 = iterator2.next();
				try {
					if (binAccumulator2.count >= threshold) {
						binAccumulator2.valid = true;
					} else {
						binAccumulator2.valid = false;
					}
				} catch (Exception ex) {
					throw ex;
				}
				// Every cell gets the same bin count as binSigmas, so one bin index is valid for
				// all of these arrays.
				binAccumulator2.allocate(binCount);
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			this.binSigmas = new double[binCount];
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}

	@Override
	public boolean run(final ProgressListener progressListener) {
		try {
			// Settings supply the value field and the cell size, each with a fallback default.
			this.valueField = Settings3.get(MoveoutTrendJob.strings[3], MoveoutTrendJob.strings[2]);
			this.cellSize = Settings3.get(MoveoutTrendJob.strings[1], 1000.0);
			final AppContext3 context = AppContext3.getInstance();
			limits: {
				try {
					// Large-scale data allows cells of 1000 to 10000 with 1000-wide bins;
					// otherwise cells are kept within 200 to 3000 with 300-wide bins.
					if (context.isLargeScale()) {
						this.cellSize = Math.max(this.cellSize, 1000.0);
						this.cellSize = Math.min(this.cellSize, 10000.0);
						this.binSize = 1000.0;
						if (!BinAccumulator.debugFlag) {
							break limits;
						}
					}
				} catch (Exception ex) {
					throw ex;
				}
				this.cellSize = Math.max(this.cellSize, 200.0);
				this.cellSize = Math.min(this.cellSize, 3000.0);
				this.binSize = 300.0;
			}
			if (!this.accumulateCells(progressListener)) {
				return false;
			}
			if (!this.prepareBins()) {
				return false;
			}
			final int passes = 5;
			for (int pass = 1; pass <= passes; ++pass) {
				progressListener.setMessage(String.format(MoveoutTrendJob.strings[4], pass, passes));
				sigmas: {
					if (pass == 1) {
						for (int bin = 0; bin < this.binSigmas.length; ++bin) {
							// Pass 1 uses a huge sigma, so weights stay near 1 and no value is
							// discounted.
							this.binSigmas[bin] = 10000000.0;
							if (BinAccumulator.debugFlag) {
								break;
							}
						}
						if (!BinAccumulator.debugFlag) {
							break sigmas;
						}
					}
					// the tolerance narrows with every further pass
					final double spread = 500.0 / pass;
					for (int bin = 0; bin < this.binSigmas.length; ++bin) {
						// Sigma grows with the bin index. With 10 bins in pass 2, where spread is
						// 250, bin 0 gets 55 and bin 9 gets 280. In pass 5, bin 9 gets 130.
						this.binSigmas[bin] = 30.0 + (bin + 1) * spread / this.binSigmas.length;
						if (BinAccumulator.debugFlag) {
							break;
						}
					}
				}
				this.scoreCells(progressListener);
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			final MapDrawer drawer = context.getMapDrawer();
			drawer.clear();
			// These arrays are reused for every cell, and only the first points entries are filled
			// for the current cell.
			final float[] offsets = new float[this.binSigmas.length];
			final float[] values = new float[this.binSigmas.length];
			final Iterator<BinAccumulator> iterator = this.cache.values().iterator();
			while (iterator.hasNext()) {
				final BinAccumulator binAccumulator = iterator.next();
				if (binAccumulator.valid) {
					int points = 0;
					for (int bin = 0; bin < this.binSigmas.length; ++bin) {
						try {
							// Only bins with more than 30 hits in the last pass are drawn, each at
							// its bin's center offset; for example, bin 2 with binSize 300 is
							// drawn at 750.
							if (binAccumulator.hits[bin] > 30) {
								offsets[points] = (bin + 0.5f) * (float) this.binSize;
								values[points] = (float) binAccumulator.sums[bin];
								++points;
							}
						} catch (Exception ex) {
							throw ex;
						}
						if (BinAccumulator.debugFlag) {
							break;
						}
					}
					try {
						if (points > 0) {
							// The curve is placed at the cell center that getCell stored.
							drawer.setPosition(binAccumulator.minValue, binAccumulator.maxValue);
							drawer.addCurve(points, offsets, values);
						}
					} catch (Exception ex) {
						throw ex;
					}
				}
				if (BinAccumulator.debugFlag) {
					break;
				}
			}
			drawer.render(context.getMapView());
			// Listeners learn that the trend changed only after the map has rendered.
			EventBus.post(AppEvent.MoveoutTrendModified, null, null);
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}

	private static final String[] strings;

	static {
		// string table, each entry XOR-decoded with a repeating five-value key
		final String[] encoded = { "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; ++entry) {
			final char[] chars = encoded[entry].toCharArray();
			int index = 0;
			while (index < chars.length) {
				final int key;
				switch (index % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 79;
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
