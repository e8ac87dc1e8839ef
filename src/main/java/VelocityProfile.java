/**
 * Turns per-row depths into times through a layered velocity model and writes them into a column,
 * named by label, in the two tables of a ChartData model. apply() drives the run: it fills a
 * reference column by referenceType, converts it to a time per row, sets a value column by
 * referenceMode, adds a scaled value-minus-depth shift, then removes or ties the mean. Helpers
 * share per-table and per-row state in fields: loadColumns caches column indexes, loadLayerValues
 * loads one row from them, and the time methods read that row, so for each table the calls must
 * run in that order. The describe methods build display text, and the fill methods list per-layer
 * bounds from the model.
 */
public class VelocityProfile {

    /**
     * Names the Float column that addZeroColumn adds to each table; loadColumns looks it up as
     * labelColumn, and later steps overwrite it with times.
     */
    public String label;
    /**
     * Read by loadColumns: the fast and slow modes swap layer 0's velocity column for the
     * labels[15] or labels[16] column, but only when that column exists.
     */
    public AnisotropyMode anisotropy;
    /**
     * Filled by fillElevationTable with one overall row first and then one row per element.
     */
    public DataTable2 summaryTable;
    /**
     * Filled by fillVelocityTable with one row per layer, and min and max only where the velocity
     * bounds are valid.
     */
    public DataTable2 velocityTable;

    /**
     * Chooses how apply fills the labels[11] column before times are computed.
     */
    public ReferenceType referenceType;
    public double fixedElevation;
    public double fixedDepth;
    /**
     * Passed to ColumnNames.forLayer by copyLayerColumn to pick the source column.
     */
    public int layerNumber;
    /**
     * With LayerSurface, true routes apply through applyLayerLimits (copy, clamp, offset) instead
     * of a plain copy.
     */
    public boolean useLayerOffset;
    /**
     * Upper clamp bound in applyLayerLimits, raised to at least 1.
     */
    public double layerSpacing;
    /**
     * Subtracted from the labels[11] column after the layer clamp.
     */
    public double layerDepthOffset;
    /**
     * Upper clamp bound in applySurfaceLimit, raised to at least 1.
     */
    public double surfaceLimit;
    /**
     * Subtracted from the labels[11] column after the surface clamp.
     */
    public double surfaceOffset;
    /**
     * FixedElevation writes fixedElevationOffset as every row's value; any other mode derives the
     * value through applyFixedDepth.
     */
    public ReferenceMode referenceMode;
    public double fixedElevationOffset;
    public double depthOffset;
    /**
     * apply clamps the value column only when this exceeds 3; describeReferenceMode shows it only
     * when it is 5 or more.
     */
    public double depthThreshold;
    /**
     * Divisor in computeMean's shift 1000*(value-depth)/scale; the default 1000 makes the shift
     * equal value minus depth.
     */
    public double scale;
    public MeanMode meanMode;
    /**
     * Column whose mean over a very wide range sets the TieToAnother shift; the shift is skipped
     * if the second table lacks it.
     */
    public String tieName;

    /**
     * Sum of counted times over both tables; apply resets it before computeMean adds to it.
     */
    public double sum;
    /**
     * Starts as a tiny positive value instead of 0, so sum/count gives 0 rather than NaN when no
     * row is counted.
     */
    public double count;
    public double mean;

    /**
     * Per-layer column indexes, sized for 20 layers; a model with more layers makes loadColumns
     * throw on the array bounds.
     */
    protected int[] elevationColumns;
    protected int[] velocityColumns;
    /**
     * -9999 marks the column as absent, and loadLayerValues then skips it through its >= 0 checks.
     */
    protected int bottomColumn;
    protected int topColumn;
    protected int labelColumn;
    protected int depthColumn;
    protected int valueColumn;

    /**
     * Row values loaded by loadLayerValues; elevations are expected to fall from index 0 downward.
     */
    protected double[] layerElevations;
    protected double[] layerVelocities;
    /**
     * Read from the optional bottom and top columns and clamped to at least 0.
     */
    protected double lowerLimit;
    protected double upperLimit;
    /**
     * Loaded in apply from AppContext3 and used for the part of the path above the upper limit.
     */
    protected double baseVelocity;
    /**
     * Starting elevation of the path: layer 0's elevation minus lowerLimit, e.g. 500 - 20 = 480.
     */
    protected double top;
    /**
     * Current row's labels[11] and labels[19] values, set by loadLayerValues.
     */
    protected double depth;
    protected double value;

    protected int reserved1;
    protected int reserved2;

    ChartData model;

    /**
     * Any exception, such as a null referenceType, is logged and replaced by the labels[23] text.
     */
    public String describe() {
        String d = "";
        try {
            d = this.referenceType.Description;
            // Fixed types append a separator and the number; layer and surface types replace the
            // text through a format that receives the description.
            if (this.referenceType == ReferenceType.FixedElevation) {
                d += labels[6] + Double.toString(this.fixedElevation);
            } else if (this.referenceType == ReferenceType.FixedDepth) {
                d += labels[6] + Double.toString(this.fixedDepth);
            } else if (this.referenceType == ReferenceType.LayerSurface) {
                if (this.useLayerOffset) {
                    // The spacing and offset are cast to float before formatting.
                    d = String.format(labels[25], this.referenceType.Description,
                            this.layerNumber, (float)this.layerSpacing, (float)this.layerDepthOffset);
                } else {
                    d = String.format(labels[24], this.referenceType.Description, this.layerNumber);
                }
            } else if (this.referenceType == ReferenceType.Surface) {
                d = String.format(labels[22], this.referenceType.Description,
                        (float)this.surfaceLimit, (float)this.surfaceOffset);
            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
            d = labels[23];
        }

        return d;
    }

    public String describeScale() {
        String s = "";
        try {
            // A format failure is logged and yields the labels[21] text.
            s = String.format(labels[20], (float)this.scale);
        } catch (Exception xx) {
            ErrorLog.log(xx);
            s = labels[21];
        }

        return s;
    }

    public String describeReferenceMode() {
        String s = "";
        try {
            s = this.referenceMode.Description;
            if (this.referenceMode == ReferenceMode.FixedElevation) {
                s += labels[6] + Double.toString(this.fixedElevationOffset);
            } else if (this.referenceMode == ReferenceMode.FixedDepth) {
                // Below 5 a fixed suffix replaces the threshold; e.g. offset 2 and threshold 10
                // give the separator, "2.0", labels[7], then "10.0".
                if (this.depthThreshold < 5) {
                    s += labels[6] + Double.toString(this.depthOffset) + labels[5];
                } else {
                    s += labels[6] + Double.toString(this.depthOffset) + labels[7]
                            + Double.toString(this.depthThreshold);
                }
            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
            s = labels[4];
        }
        return s;
    }

    /**
     * Failures are logged and not thrown, so a profile can still be built with partly filled
     * tables.
     */
    public VelocityProfile(ChartData model) {
        try {
            // Fixed 20-slot capacity for per-layer columns and values.
            this.elevationColumns = new int[20];
            this.velocityColumns = new int[20];
            this.layerElevations = new double[20];
            this.layerVelocities = new double[20];

            // Must be set before the fill calls below, which read layer data from the model.
            this.model = model;

            this.label = "";
            this.summaryTable = new ColumnTable();
            this.velocityTable = new ColumnTable();
            this.anisotropy = AnisotropyMode.Normal;

            this.referenceType = ReferenceType.FixedElevation;
            this.fixedElevation = 0.0;
            this.fixedDepth = 0.0;
            this.layerNumber = 0;
            this.useLayerOffset = false;
            this.layerSpacing = 2000.0;
            this.layerDepthOffset = 0.0;
            this.surfaceLimit = 2000.0;
            this.surfaceOffset = 1000.0;
            this.referenceMode = ReferenceMode.FixedElevation;
            this.fixedElevationOffset = 0.0;
            this.depthOffset = 0.0;
            this.depthThreshold = 0.0;
            this.scale = 1000.0;
            this.meanMode = MeanMode.None;
            this.tieName = "";
            this.sum = 0.0;
            // Tiny positive count so mean stays 0 before apply runs.
            this.count = 1e-20;
            this.mean = 0.0;

            // Columns are added here and found later by name, so the fill methods do not depend on
            // this order.
            this.summaryTable.addColumn(labels[0], ColumnType.Text);
            this.summaryTable.addColumn(labels[2], ColumnType.Double);
            this.summaryTable.addColumn(labels[1], ColumnType.Double);
            this.velocityTable.addColumn(labels[9], ColumnType.Text);
            this.velocityTable.addColumn(labels[10], ColumnType.Double);
            this.velocityTable.addColumn(labels[8], ColumnType.Double);
            this.fillElevationTable();
            this.fillVelocityTable();
        } catch (Exception xx) {
            ErrorLog.log(xx);
        }

    }

    public ChartData getModel() {
        return this.model;
    }

    /**
     * Rebuilds the table on every call; a failure is logged and leaves the rows added so far.
     */
    public void fillVelocityTable() {
        try {
            int layers = this.model.layerCount();
            int itemCol = this.velocityTable.columnIndex(labels[9]);
            int minCol = this.velocityTable.columnIndex(labels[10]);
            int maxCol = this.velocityTable.columnIndex(labels[8]);

            // Clears old rows so repeated calls do not pile up duplicates.
            this.velocityTable.reset(true);
            for (int i = 0; i < layers; i++) {
                int row = this.velocityTable.addRow();
                Element2 element = this.model.getElement(i);
                String name = element.getName();
                this.velocityTable.setValue(row, itemCol, name);
                BoundsAccumulator ba = element.getEntry(LayerProperty.Velocity).getBounds();
                try {
                    // Rows with invalid bounds keep only their name, with min and max left empty.
                    if (ba.isValid()) {
                        this.velocityTable.setValue(row, minCol, ba.getMin());
                        this.velocityTable.setValue(row, maxCol, ba.getMax());
                    }
                } catch (Exception xx) {
                    throw xx;
                }
            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
        }

    }

    /**
     * The loop starts at -1 so the first row holds the model's overall bounds; with 3 layers the
     * rows are overall, element 0, element 1.
     */
    public void fillElevationTable() {
        try {
            int layers = this.model.layerCount();
            int itemCol = this.summaryTable.columnIndex(labels[0]);
            int minCol = this.summaryTable.columnIndex(labels[2]);
            int maxCol = this.summaryTable.columnIndex(labels[1]);

            this.summaryTable.reset(true);
            for (int i = -1; i < layers - 1; i++) {
                int row = this.summaryTable.addRow();
                BoundsAccumulator ba = null;
                if (i == -1) {
                    this.summaryTable.setValue(row, itemCol, labels[3]);
                    ba = this.model.getOverallBounds();
                } else {
                    Element2 element = this.model.getElement(i);
                    String name = element.getName();
                    this.summaryTable.setValue(row, itemCol, name);
                    ba = element.getEntry(LayerProperty.Elevation).getBounds();
                }
                this.summaryTable.setValue(row, minCol, ba.getMin());
                this.summaryTable.setValue(row, maxCol, ba.getMax());
            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
        }

    }

    /**
     * Caches every column index for one table; a failure is logged and rethrown, which stops
     * apply.
     */
    protected void loadColumns(DataTable2 table) throws Exception {
        try {

            int layers = this.model.layerCount();
            String label1, label2;

            try {
                this.labelColumn = table.columnIndex(this.label);
                this.depthColumn = table.columnIndex(labels[11]);
                this.valueColumn = table.columnIndex(labels[19]);
                // -9999 stays when the top column is absent.
                this.topColumn = -9999;
                if (table.hasColumn(labels[17])) {
                    this.topColumn = table.columnIndex(labels[17]);
                }
            } catch (Exception xx) {
                throw xx;
            }

            try {
                this.topColumn = -9999;
                if (table.hasColumn(labels[17])) {
                    this.topColumn = table.columnIndex(labels[17]);
                }
            } catch (Exception xx) {
                throw xx;
            }

            try {
                // -9999 stays when the bottom column is absent.
                this.bottomColumn = -9999;
                if (table.hasColumn(labels[18])) {
                    this.bottomColumn = table.columnIndex(labels[18]);
                }
            } catch (Exception xx) {
                throw xx;
            }

            // Layer i's top comes from the elevation column of element i-1, and layer 0 uses the
            // labels[12] column; with 3 layers that gives labels[12], elev(0), elev(1).
            for (int i = 0; i < layers; i++) {
                if (i == 0) {
                    label1 = labels[12];
                } else {
                    label1 = this.model.columnName(i - 1, LayerProperty.Elevation);
                }

                label2 = this.model.columnName(i, LayerProperty.Velocity);
                this.elevationColumns[i] = table.columnIndex(label1);
                this.velocityColumns[i] = table.columnIndex(label2);
            }

            try {
                // Only velocityColumns[0] is swapped, so the anisotropy modes affect the first
                // layer alone.
                if (this.anisotropy == AnisotropyMode.AnisotropicFast) {
                    try {
                        if (table.hasColumn(labels[15])) {
                            this.velocityColumns[0] = table.columnIndex(labels[15]);
                        }
                    } catch (Exception xx) {
                        throw xx;
                    }
                } else if (this.anisotropy == AnisotropyMode.AnisotropicSlow) {
                    try {
                        if (table.hasColumn(labels[16])) {
                            this.velocityColumns[0] = table.columnIndex(labels[16]);
                        }
                    } catch (Exception xx) {
                        throw xx;
                    }
                }
            } catch (Exception xx) {
                throw xx;
            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }
    }

    /**
     * Needs loadColumns to have run for the same table, since every read uses the cached indexes.
     */
    protected void loadLayerValues(DataTable2 table, int row) throws Exception {

        try {
            int layers = this.model.layerCount();

            for (int i = 0; i < layers; i++) {
                // Fills only the first layerCount slots; slots beyond them keep values from
                // earlier rows or calls.
                this.layerElevations[i] = table.getDouble(row, this.elevationColumns[i]);
                this.layerVelocities[i] = table.getDouble(row, this.velocityColumns[i]);
            }

            try {
                this.depth = table.getDouble(row, this.depthColumn);
                this.value = table.getDouble(row, this.valueColumn);
                this.upperLimit = 0.0;
                if (this.topColumn >= 0) {
                    this.upperLimit = table.getDouble(row, this.topColumn);
                }
            } catch (Exception xx) {
                throw xx;

            }

            try {
                // Negative limits become 0; the time methods then ignore the upper limit, which
                // they apply only when it is at least 1.
                this.upperLimit = Math.max(this.upperLimit, 0);
                this.lowerLimit = 0.0;
                if (this.bottomColumn >= 0) {
                    this.lowerLimit = table.getDouble(row, this.bottomColumn);
                }
            } catch (Exception xx) {
                throw xx;
            }
            try {
                this.lowerLimit = Math.max(this.lowerLimit, 0);

                this.upperLimit = 0.0;
                if (this.topColumn >= 0) {
                    this.upperLimit = table.getDouble(row, this.topColumn);
                }
            } catch (Exception xx) {
                throw xx;

            }

            this.upperLimit = Math.max(this.upperLimit, 0);
            // e.g. layer 0 elevation 500 and bottom value 20 give top 480.
            this.top = this.layerElevations[0] - this.lowerLimit;
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Returns the layer holding a depth, with layer i spanning from layerElevations[i] down to
     * layerElevations[i+1]; it needs at least two layers because it reads index 1.
     */
    protected int findLayerIndex(double depth) throws Exception {
        try {
            int layers = this.model.layerCount();
            int l = layers - 1;
            int i;

            // e.g. elevations [100, 50, 0]: depth 70 is at or above 50, so the result is layer 0.
            if (depth >= this.layerElevations[1]) {
                return 0;
            }
            // Depths at or below the deepest layer's top, e.g. -10, go to the last layer, 2.
            if (depth <= this.layerElevations[l]) {
                return l;
            }

            // Finds the first top at or below the depth and returns the layer above it; depth 30
            // is first met at index 2, giving layer 1.
            for (i = 1; i < layers; i++) {
                if (depth >= this.layerElevations[i]) {
                    return i - 1;
                }
            }

            return l;
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Sums distance*1000/velocity from top down to depth, across layer boundaries, and returns it
     * negated; the one exception is a start inside the bottom layer.
     */
    protected float computeTravelTime(double depth) throws Exception {
        try {
            int bottomLayer = this.model.layerCount() - 1;
            float datedot = 0.0f;
            float dforce = 0.0f;

            // A top inside the bottom layer uses only that layer's velocity and returns a positive
            // value, with no negation.
            if (this.top <= this.layerElevations[bottomLayer]) {
                dforce = (float) ((depth - this.top) * 1000.0 / this.layerVelocities[bottomLayer]);
                return dforce;
            }

            double oldTop = this.top;
            double calcTop;
            // With an upper limit, the stretch from top down to layer0 minus upperLimit is timed
            // at baseVelocity, and the walk continues from there.
            if (this.upperLimit >= 1) {
                calcTop = this.layerElevations[0] - this.upperLimit;
                if (oldTop > calcTop) {
                    datedot = (float) ((oldTop - calcTop) * 1000.0 / this.baseVelocity);
                    oldTop = calcTop;
                }
            }

            double travel = 0.0;
            for (int i = 1; i <= bottomLayer; i++) {
                // Each boundary below the current point adds the interval at the velocity of the
                // layer above; e.g. [100,50,0] with [2000,2500,3000] from 100 adds 25 and then 20.
                if (oldTop > this.layerElevations[i]) {
                    travel += ((oldTop - this.layerElevations[i]) * 1000.0) / this.layerVelocities[i - 1];
                    oldTop = this.layerElevations[i];
                }
            }

            // Adds the bottom layer's share down to depth; in that example, depth -30 adds 10 and
            // the result is -55.
            return -(float) (datedot + travel
                    + ((this.layerElevations[bottomLayer] - depth) * 1000.0) / this.layerVelocities[bottomLayer]);
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Times the path between top and depth through findLayerIndex; the sign follows direction,
     * negative going down and positive going up.
     */
    protected float computeTravelTimeDifference(double depth) throws Exception {
        try {
            float dforce = 0.0f;
            // Moves this.top to the limit elevation, so later calls see the changed top until
            // loadLayerValues reloads it.
            if (this.upperLimit >= 1) {
                double limitTop = this.layerElevations[0] - this.upperLimit;
                if (this.top > limitTop) {
                    dforce = (float) ((this.top - limitTop) * 1000.0 / this.baseVelocity);
                } else {
                    dforce = (float) ((this.top - limitTop) * 1000.0 / this.layerVelocities[0]);
                }
                this.top = limitTop;
            }

            int layerTop = findLayerIndex(this.top);
            int layerMid = findLayerIndex(depth);

            // Within one layer the result is (depth-top)*1000/v; top 100, depth 80, v 2000 gives
            // -10.
            if (layerTop == layerMid) {
                return (float) ((depth - this.top) * 1000.0 / this.layerVelocities[layerMid]);
            } else if (layerTop <= layerMid) {
                // Downward path: partial bottom and top layers plus whole middle layers;
                // [100,50,0] with [2000,2500,3000], top 80, depth -30 gives 10+15+20, so -45.
                float bottomPart = (float) ((this.layerElevations[layerMid] - depth) * 1000.0 / this.layerVelocities[layerMid]);
                float topPart = (float) ((this.top - this.layerElevations[layerTop + 1]) * 1000.0 / this.layerVelocities[layerTop]);
                float dft = 0.0f;
                for (int i = layerTop + 1; i < layerMid; i++) {
                    dft += (float) ((this.layerElevations[i] - this.layerElevations[i + 1]) * 1000.0 / this.layerVelocities[i]);
                }

                return -(dft + topPart + bottomPart + dforce);
            } else {
                // Upward path, with the same parts measured the other way and the sum returned
                // positive.
                float topPart = (float) ((this.layerElevations[layerTop] - this.top) * 1000.0 / this.layerVelocities[layerTop]);
                float bottomPart = (float) ((depth - this.layerElevations[layerMid + 1]) * 1000.0 / this.layerVelocities[layerMid]);
                float dft = 0.0f;
                for (int i = layerMid + 1; i < layerTop; i++) {
                    dft += (float) ((this.layerElevations[i] - this.layerElevations[i + 1]) * 1000.0 / this.layerVelocities[i]);
                }

                return dft + topPart + bottomPart;

            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Runs the whole pass over both tables; a failure at any step is logged and rethrown, leaving
     * the tables partly updated.
     */
    public void apply() throws Exception {
        try {
            AppContext3 context = AppContext3.getInstance();
            // Loaded first because computeTravelTime divides by it.
            this.baseVelocity = context.getBaseVelocity();

            // Resets the value and depth columns so no values from earlier runs remain.
            this.model.fillColumn(labels[19], ChartData.MISSING);
            this.model.fillColumn(labels[11], ChartData.MISSING);
            // Adds the label column to both tables before fillLayerDepths writes into it.
            this.addZeroColumn(this.model.getFirstTable());
            this.addZeroColumn(this.model.getSecondTable());
            if (this.referenceType == ReferenceType.FixedDepth) {
                try {
                    this.applyFixedDepthOffset(this.model.getFirstTable());
                    this.applyFixedDepthOffset(this.model.getSecondTable());
                } catch (Exception xx) {
                    throw xx;
                }
            } else if (this.referenceType == ReferenceType.Surface) {
                try {
                    this.applySurfaceLimit();
                } catch (Exception xx) {
                    throw xx;
                }
            } else if (this.referenceType == ReferenceType.LayerSurface) {
                try {
                    if (!this.useLayerOffset) {
                        try {
                            this.copyLayerColumn(this.model.getFirstTable());
                            this.copyLayerColumn(this.model.getSecondTable());
                        } catch (Exception xx) {
                            throw xx;
                        }
                    } else {
                        try {
                            this.applyLayerLimits();
                        } catch (Exception xx) {
                            throw xx;
                        }
                    }
                } catch (Exception xx) {
                    throw xx;
                }
            } else {
                try {
                    // FixedElevation, and any other type, uses one constant elevation for every
                    // row.
                    this.model.fillColumn(labels[11], this.fixedElevation);
                } catch (Exception xx) {
                    throw xx;
                }
            }

            // Listeners hear of the new depth column before times are derived from it.
            this.model.getColumnNotifier().columnChanged(this.model.getSecondTable(), labels[11]);
            this.model.getColumnNotifier().columnChanged(this.model.getFirstTable(), labels[11]);

            // Writes each row's time into the label column; computeMean adds to these later.
            this.fillLayerDepths(this.model.getSecondTable());
            this.fillLayerDepths(this.model.getFirstTable());
            this.sum = 0.0;
            // Resets the accumulators that computeMean fills across both tables.
            this.count = 1e-40;

            if (this.referenceMode == ReferenceMode.FixedElevation) {
                try {
                    this.applyDepthOffset(this.model.getFirstTable());
                    this.applyDepthOffset(this.model.getSecondTable());
                } catch (Exception xx) {
                    throw xx;
                }
            } else {
                try {
                    this.applyFixedDepth(this.model.getFirstTable());
                    this.applyFixedDepth(this.model.getSecondTable());
                    if (this.depthThreshold > 3.0) {
                        // The lower bound is a very large negative number, so only depthThreshold
                        // limits the range passed to clampColumn.
                        this.model.clampColumn(labels[19], -9.9999999E7, this.depthThreshold, RangeFlag.NotUsed);
                    }
                } catch (Exception xx) {
                    throw xx;
                }
            }

            try {
                this.model.getColumnNotifier().columnChanged(this.model.getSecondTable(), labels[19]);
                this.model.getColumnNotifier().columnChanged(this.model.getFirstTable(), labels[19]);
            } catch (Exception xx) {
                throw xx;
            }
            // Both tables add to the shared sum and count, so mean covers rows of both.
            this.computeMean(this.model.getFirstTable());
            this.computeMean(this.model.getSecondTable());
            this.mean = this.sum / this.count;

            if (this.meanMode == MeanMode.ZeroMean) {
                this.removeMean(this.model.getFirstTable());
                this.removeMean(this.model.getSecondTable());
            }

            try {
                if (this.meanMode == MeanMode.TieToAnother) {
                    try {
                        if (this.model.getSecondTable().hasColumn(this.tieName)) {
                            double tieMean = this.model.meanInRange(this.tieName, -1.0e20, 1.0e20);
                            // e.g. tie mean 12 and own mean 10 give a shift of 2, added to every
                            // row of both tables.
                            double shift = tieMean - this.mean;
                            this.shiftValues(this.model.getSecondTable(), (float) shift);
                            this.shiftValues(this.model.getFirstTable(), (float) shift);
                        }

                    } catch (Exception xx) {
                        throw xx;
                    }

                }
            } catch (Exception xx) {
                throw xx;

            }


            this.model.getColumnNotifier().columnChanged(this.model.getFirstTable(), this.label);
            this.model.getColumnNotifier().columnChanged(this.model.getSecondTable(), this.label);
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * loadColumns runs only to locate the value column, which then gets the same constant offset
     * in every row.
     */
    public void applyDepthOffset(DataTable2 table) throws Exception {
        try {
            this.loadColumns(table);

            for (int row = 0; row < table.getRowCount(); row++) {
                table.setValue(row, this.valueColumn, this.fixedElevationOffset);
            }

        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    public void applyFixedDepth(DataTable2 table) throws Exception {
        try {
            this.loadColumns(table);
            for (int row = 0; row < table.getRowCount(); row++) {
                this.loadLayerValues(table, row);
                // The value loaded by loadLayerValues is overwritten: layer 0's elevation column
                // minus depthOffset, e.g. 500 - 20 = 480.
                this.value = table.getDouble(row, this.elevationColumns[0])
                        - this.depthOffset;
                table.setValue(row, this.valueColumn, this.value);
            }

        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Adds 1000*(value-depth)/scale to each row's time and adds the new times to sum and count.
     */
    public void computeMean(DataTable2 table) throws Exception {
        try {
            this.loadColumns(table);
            float maxTime = -1E6f;
            float minTime = 1E6f;
            int missingCount = 0;
            int removeCol = table.columnIndex(labels[14]);

            for (int row = 0; row < table.getRowCount(); row++) {
                this.loadLayerValues(table, row);
                // e.g. value 480, depth 400, scale 1000 give 80; a stored time of -55 becomes 25.
                double timeShift = 1000.0 * (this.value - this.depth) / this.scale;

                float newTime = (float) timeShift;
                newTime += table.getFloat(row, this.labelColumn);
                try {
                    // only rows without the flag count towards the mean
                    if (!table.getBoolean(row, removeCol)) {
                        sum += newTime;
                        count++;
                    }
                } catch (Exception xx) {
                    throw xx;
                }
                // Flagged rows are still updated here; they are only left out of the mean.
                table.setValue(row, this.labelColumn, newTime);
            }
            // Prints the labels[13] summary to standard output.
            String mess = String.format(labels[13], minTime, maxTime, missingCount);
            System.out.println(mess);
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Adds the same float shift to the label column in every row of the table.
     */
    public void shiftValues(DataTable2 table, float shift) throws Exception {

        try {
            this.loadColumns(table);
            int row = 0;
            for (row = 0; row < table.getRowCount(); row++) {
                float newTime = table.getFloat(row, this.labelColumn) + shift;
                table.setValue(row, this.labelColumn, newTime);
            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    public void removeMean(DataTable2 table) throws Exception {

        try {
            this.loadColumns(table);
            for (int row = 0; row < table.getRowCount(); row++) {
                // mean is cast to float to match the column's Float values.
                float newTime = table.getFloat(row, this.labelColumn) - (float) this.mean;
                table.setValue(row, this.labelColumn, newTime);
            }

        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Copies from the AppContext3 primary and secondary tables, then clamps and offsets through
     * the model.
     */
    public void applyLayerLimits() throws Exception {
        try {
            AppContext3 context = AppContext3.getInstance();

            this.copyLayerColumn(context.getPrimaryTable());
            this.copyLayerColumn(context.getSecondaryTable());
            // A spacing below 1, e.g. 0, becomes 1 as the clamp bound.
            double distance = Math.max(this.layerSpacing, 1.0);
            this.model.clampColumn(labels[11], -9.9999999E7, distance, RangeFlag.NotUsed);
            distance = this.layerDepthOffset;
            this.model.offsetColumn(labels[11], -distance);
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    public void applySurfaceLimit() throws Exception {
        try {
            AppContext3 context = AppContext3.getInstance();

            this.copySurfaceColumn(context.getPrimaryTable());
            this.copySurfaceColumn(context.getSecondaryTable());
            // A limit below 1 becomes 1 as the clamp bound, as in applyLayerLimits.
            double distance = Math.max(this.surfaceLimit, 1.0);
            this.model.clampColumn(labels[11], -9.9999999E7, distance, RangeFlag.NotUsed);
            distance = this.surfaceOffset;
            this.model.offsetColumn(labels[11], -distance);
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Copies the labels[12] column into the labels[11] column row by row.
     */
    public void copySurfaceColumn(DataTable2 table) throws Exception {
        try {
            int fcol = table.columnIndex(labels[11]);
            int mcol = table.columnIndex(labels[12]);

            for (int row = 0; row < table.getRowCount(); row++) {
                table.setValue(row, fcol, table.getDouble(row, mcol));
            }

        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    public void copyLayerColumn(DataTable2 table) throws Exception {
        try {
            int fcol = table.columnIndex(labels[11]);
            // The source column comes from ColumnNames.forLayer for layerNumber.
            int mcol = table.columnIndex(ColumnNames.forLayer(this.layerNumber));

            for (int row = 0; row < table.getRowCount(); row++) {
                table.setValue(row, fcol, table.getDouble(row, mcol));
            }

        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * loadColumns must precede the per-row loads, whose cached indexes the time step reads.
     */
    public void fillLayerDepths(DataTable2 table) throws Exception {
        try {
            this.loadColumns(table);
            for (int row = 0; row < table.getRowCount(); row++) {
                this.loadLayerValues(table, row);
                float newTime = this.computeTravelTime(this.depth);
                table.setValue(row, this.labelColumn, newTime);
            }

        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Depth is layer 0's column minus fixedDepth, e.g. 500 - 100 = 400.
     */
    public void applyFixedDepthOffset(DataTable2 table) throws Exception {
        try {
            this.loadColumns(table);
            int fcol = table.columnIndex(labels[11]);
            int mcol = table.columnIndex(ColumnNames.forLayer(0));

            for (int row = 0; row < table.getRowCount(); row++) {
                table.setValue(row, fcol, table.getDouble(row, mcol)
                        - this.fixedDepth);
            }

        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Adds the label column as Float and sets each row to 0 so every row has a start value.
     */
    protected void addZeroColumn(DataTable2 table) throws Exception {
        try {
            int column = table.addColumn(this.label, ColumnType.Float);

            for (int row = 0; row < table.getRowCount(); row++) {
                table.setValue(row, column, 0.0f);
            }
        } catch (Exception xx) {
            ErrorLog.log(xx);
            throw xx;
        }

    }

    /**
     * Read by position all over the class, so inserting or removing an entry shifts every index in
     * use.
     */
    private static final String[] labels = {
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(                /* 3 */
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(                    /* 10 */
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(       /* 13 */
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(			/* 19 */
        ""
        ),
        uncrypt(
        ""
        ),
        uncrypt(             /* 21 */
        ""
        ),
        uncrypt(             /* 22 */
        ""
        ),
        uncrypt(            /* 23 */
        ""
        ),
        uncrypt(                      /* 24 */
        ""
        ),
        uncrypt(              /* 25 */
        ""
        )
    };

    // XOR-decodes an encoded label with a five-character repeating key.
    private static String uncrypt(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char temp = input.charAt(i);
            char temp2 = '\0';
            // The key character follows the position modulo 5, so the sixth character reuses the
            // first key character.
            switch (i % 5) {
                case 0:
                    temp2 = '\u0043';
                    break;
                case 1:
                    temp2 = 'E';
                    break;
                case 2:
                    temp2 = 'I';
                    break;
                case 3:
                    temp2 = '\u0060';
                    break;
                default:
                    temp2 = 'y';
                    break;
            }
            temp ^= temp2;
            result.append(temp);
        }
        // Interning gives equal labels one shared instance.
        return result.toString().intern();
    }
}
