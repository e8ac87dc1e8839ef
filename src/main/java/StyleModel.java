/*
 * Draws every trace of a DataTable as a wiggle and reports the area the wiggles need. paint and
 * extendBounds share position and spacing: a trace sits at its 1-based number, or at its header
 * value when kind is TraceHeader and the column exists, and swing (width times spacing) is how far
 * a full-scale sample reaches sideways. Without setData both return at once; failures are logged,
 * never thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

/** How a chart draws a gather of traces: each trace a wiggle at its place along the horizontal
 * axis (its trace number, or the value of a header column), time growing along the vertical
 * axis; the positive lobes filled, the line outlined, each trace scaled to its own peak when
 * autoScale is set. width is the swing of a full-scale sample in trace spacings. */
public class StyleModel implements Drawable
{
    public boolean autoScale = true;
    public boolean antialias = true;
    public boolean fill = true;
    public boolean outline = true;
    public boolean shadow;
    public boolean firstSelected;
    public float height = 1;
    public float width = 1;
    public Color fillColor = Color.BLACK;
    public Color outlineColor = Color.BLACK;
    public int value;

    protected DataTable data;
    protected ChartKind kind = ChartKind.UniformSpacing;
    protected String headerGroup = "";
    protected String headerName = "";

    public void setData(DataTable data)
    {
        this.data = data;
    }

    public void setKind(ChartKind kind)
    {
        this.kind = kind;
    }

    /** The header column (group and name) whose value places each trace. */
    public void setHeaderFields(String group, String name)
    {
        headerGroup = group;
        headerName = name;
    }

    /** The place of trace i along the horizontal axis. */
    protected double position(int i)
    {
        // The column is looked up on every call; a missing header column gives -1 and falls back
        // to the trace number, so trace 0 sits at 1.
        int column = kind == ChartKind.TraceHeader ? data.getColumns().indexOf(headerGroup, headerName) : -1;
        return column < 0 ? i + 1 : data.getTrace(i).getValues().getDouble(column);
    }

    /** The distance between neighbouring traces along the horizontal axis. */
    protected double spacing()
    {
        int n = data.getTraceCount();
        // Average gap between the first and last positions, e.g. five traces at 10 to 50 give 40 /
        // 4 = 10; fewer than two traces give 1, and equal ends are floored at 1e-9 so the result
        // is never zero.
        return n < 2 ? 1 : Math.max(1e-9, Math.abs(position(n - 1) - position(0)) / (n - 1));
    }

    @Override
    public int getPriority(int pass)
    {
        return 0;
    }

    @Override
    public void paint(PaintContext context, int pass)
    {
        try
        {
            if (context.pass != 0 || data == null)
                return;
            Graphics2D g = context.graphics;
            Viewport v = context.viewport;
            if (antialias)
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double swing = width * spacing();
            double peak = 0;
            for (int i = 0; i < data.getTraceCount(); i++)
                peak = Math.max(peak, Math.max(Math.abs(data.getTrace(i).getBuffer().getMin()), Math.abs(data.getTrace(i).getBuffer().getMax())));
            for (int i = 0; i < data.getTraceCount(); i++)
            {
                Trace trace = data.getTrace(i);
                Buffer buffer = trace.getBuffer();
                float[] samples = new float[buffer.getLength()];
                buffer.read(samples);
                double scale = autoScale ? Math.max(Math.abs(buffer.getMin()), Math.abs(buffer.getMax())) : peak;
                // Maps the chosen peak to swing, e.g. swing 10 and peak 2.0 give 5, so a sample of
                // 2.0 lands 10 units right of its trace; an all-zero trace gets 0 and is drawn on
                // its baseline.
                scale = scale > 0 ? swing / scale : 0;
                double x0 = position(i);
                int base = (int) (v.getScaleX() * x0 + v.getOffsetX());
                Polygon line = new Polygon();
                Polygon lobes = new Polygon();
                // The fill polygon starts and ends on the baseline at the first and last sample
                // times, closing each lobe back onto the trace's axis.
                lobes.addPoint(base, (int) (v.getScaleY() * buffer.getStart() + v.getOffsetY()));
                for (int s = 0; s < samples.length; s++)
                {
                    int px = (int) (v.getScaleX() * (x0 + samples[s] * scale) + v.getOffsetX());
                    int py = (int) (v.getScaleY() * (buffer.getStart() + s * buffer.getSampleInterval()) + v.getOffsetY());
                    line.addPoint(px, py);
                    // Points left of the baseline pixel are pulled onto it, so only the part of
                    // the wiggle to its right is filled.
                    lobes.addPoint(Math.max(px, base), py);
                }
                lobes.addPoint(base, (int) (v.getScaleY() * (buffer.getStart() + (samples.length - 1) * buffer.getSampleInterval()) + v.getOffsetY()));
                if (fill)
                {
                    g.setColor(fillColor);
                    g.fillPolygon(lobes);
                }
                if (outline)
                {
                    g.setColor(outlineColor);
                    // The outline uses the unclamped points, so it shows both sides of the wiggle.
                    g.drawPolyline(line.xpoints, line.ypoints, line.npoints);
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        try
        {
            if (data == null || data.getTraceCount() == 0)
                return;
            double swing = width * spacing();
            for (int i = 0; i < data.getTraceCount(); i++)
            {
                Buffer buffer = data.getTrace(i).getBuffer();
                // Each trace claims swing on both sides of its position, so a full-scale sample
                // stays inside the bounds.
                xs.add(position(i) - swing);
                xs.add(position(i) + swing);
                ys.add(buffer.getStart());
                ys.add(buffer.getStart() + (buffer.getLength() - 1) * buffer.getSampleInterval());
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void addBounds(BoundsAccumulator values, int pass)
    {
    }
}
