import java.util.ArrayList;
import java.util.Comparator;

/** A collection of seismic traces (a gather) with their header schema. */
public class DataTable
{
    protected ArrayList<Trace> traces = new ArrayList<Trace>();
    protected ColumnSet columns = new ColumnSet();
    protected SeriesStyle style = new SeriesStyle();

    public boolean calibrated;
    public double calibrationX, calibrationY, calibrationAngle, calibrationDistance;

    /** How the gather is shown: the colour behind it and whether its traces are outlined. */
    public java.awt.Color backgroundColor = java.awt.Color.WHITE;
    public boolean outline;
    protected Selection selection = new Selection();

    /** The traces chosen in the gather. */
    public Selection getSelection()
    {
        return selection;
    }

    /** Puts the traces back in the order they were recorded in (by id). */
    public void update()
    {
        traces.sort(Comparator.comparingInt((Trace t) -> t.id));
    }

    /** Makes target a copy of this gather: its header columns and a copy of each trace. */
    public void copyTo(DataTable target)
    {
        target.reset(true);
        target.columns.copyFrom(columns);
        target.backgroundColor = backgroundColor;
        target.outline = outline;
        for (Trace source : traces)
        {
            Trace t = target.addTrace();
            t.id = source.id;
            t.visible = source.visible;
            t.deleted = source.deleted;
            t.muted = source.muted;
            t.excluded = source.excluded;
            t.active = source.active;
            t.thresholdHit = source.thresholdHit;
            t.marked = source.marked;
            t.offset = source.offset;
            t.base = source.base;
            t.ratio = source.ratio;
            t.sum = source.sum;
            t.style.fill = source.style.fill;
            for (int c = 0; c < columns.getColumnCount(); c++)
                t.getValues().set(c, source.getValues().getDouble(c));
            float[] samples = new float[source.getBuffer().getLength()];
            source.getBuffer().read(samples);
            t.getBuffer().write(samples, samples.length);
            t.getBuffer().setStart(source.getBuffer().getStart());
            t.getBuffer().setStep((float) source.getBuffer().getSampleInterval());
        }
    }

    public int getTraceCount()
    {
        return traces.size();
    }

    public Trace getTrace(int index)
    {
        return traces.get(index);
    }

    public Trace addTrace()
    {
        Trace trace = new Trace();
        traces.add(trace);
        return trace;
    }

    /** The header columns the gather's plots show as series. */
    public SeriesStyle getStyle()
    {
        return style;
    }

    public ColumnSet getColumns()
    {
        return columns;
    }

    /** Removes the traces; the header columns go too when clearColumns is set. */
    public void reset(boolean clearColumns)
    {
        traces.clear();
        if (clearColumns)
            columns = new ColumnSet();
    }

    /** The header sections and, for each, its fields. */
    public ChangeListener2 getParameters()
    {
        ChangeListener2 parameters = new ChangeListener2();
        for (int i = 0; i < columns.getColumnCount(); i++)
            parameters.add(columns.groups.get(i), columns.names.get(i));
        return parameters;
    }

    /** Sorts the traces from the given index on by the value of one header column. */
    public void sortBy(int from, String group, String name)
    {
        int col = columns.indexOf(group, name);
        if (col < 0 || from >= traces.size())
            return;
        traces.subList(Math.max(0, from), traces.size()).sort(
            Comparator.comparingDouble((Trace t) -> t.getValues().getDouble(col)));
    }

    /** Sorts the traces from the given index on by one header column, then by a second. */
    public void sortBy(int from, String group, String name, String group2, String name2)
    {
        int col = columns.indexOf(group, name);
        int col2 = columns.indexOf(group2, name2);
        if (col < 0 || col2 < 0 || from >= traces.size())
            return;
        traces.subList(Math.max(0, from), traces.size()).sort(
            Comparator.comparingDouble((Trace t) -> t.getValues().getDouble(col))
                .thenComparingDouble((Trace t) -> t.getValues().getDouble(col2)));
    }

    /** Shows only the traces whose source-to-receiver azimuth (degrees from the x axis) the
     * rotation accepts; without source and receiver positions every trace stays shown. */
    public void applyRotation(Rotation3D rotation)
    {
        int sx = columns.indexOf("Source", ChartData.X), sy = columns.indexOf("Source", ChartData.Y);
        int rx = columns.indexOf("Receiver", ChartData.X), ry = columns.indexOf("Receiver", ChartData.Y);
        for (Trace t : traces)
        {
            TraceValues v = t.getValues();
            t.visible = sx < 0 || sy < 0 || rx < 0 || ry < 0 || rotation.accepts(
                Math.toDegrees(Math.atan2(v.getDouble(ry) - v.getDouble(sy), v.getDouble(rx) - v.getDouble(sx))));
        }
    }

    /** The map rectangle the traces' positions (their X and Y header columns) cover; empty
     * without traces or positions. */
    public Extent getExtent()
    {
        Extent extent = new Extent();
        int cx = PlotHelper.findXColumn(this), cy = PlotHelper.findYColumn(this);
        if (cx < 0 || cy < 0 || traces.isEmpty())
            return extent;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Trace t : traces)
        {
            double x = t.getValues().getDouble(cx), y = t.getValues().getDouble(cy);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        extent.setRect(minX, minY, maxX - minX, maxY - minY);
        return extent;
    }

    /** The titles the gather's view shows. */
    public ArrayList<String> labels = new ArrayList<String>();

    /** Sets the view titles from the position on. */
    public void setLabels(int first, String... titles)
    {
        while (labels.size() < first + titles.length)
            labels.add("");
        for (int i = 0; i < titles.length; i++)
            labels.set(first + i, titles[i]);
    }

    /** Keeps only the traces whose value in the header column lies in [min, max]. */
    public void limitRange(String group, String name, double min, double max)
    {
        int col = columns.indexOf(group, name);
        if (col < 0)
            return;
        traces.removeIf(t -> t.getValues().getDouble(col) < min || t.getValues().getDouble(col) > max);
    }
}
