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

    /** Keeps only the traces whose value in the header column lies in [min, max]. */
    public void limitRange(String group, String name, double min, double max)
    {
        int col = columns.indexOf(group, name);
        if (col < 0)
            return;
        traces.removeIf(t -> t.getValues().getDouble(col) < min || t.getValues().getDouble(col) > max);
    }
}
