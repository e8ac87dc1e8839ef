/*
 * Builds a map from a surface layer, a grid layer and a control-point layer, and registers itself
 * as the listener of a one-button click tool. Every click adds, removes or selects a point, then
 * refreshes the point layer's grids, refits the surface through the points and redraws the axis.
 * The control points are loaded from a file in the project folder named after the layer.
 */
import java.util.ArrayList;

/**
 * The project's map of its grids: the survey grid lines of its point tables, the control points (a click selects the
 * nearest, a shift-click adds one there, a ctrl-click removes the nearest), the surface interpolated through them, and
 * the moveout curves the trend job draws. The points are kept in the project folder under the layer's name (a
 * hidden string, blank); the widget's titles are blank like the program's others.
 */
public class GridMapWidget extends ActionPanel implements ConfigurableWidget, ChangeListener3
{
    protected WeightedPointLayer points = new WeightedPointLayer();
    protected InterpolatedSurface surface = new InterpolatedSurface();
    protected MouseClickListener click = new MouseClickListener(1);

    public GridMapWidget()
    {
        super(true);
        try
        {
            AxisPanel axis = getAxisPanel();
            // Registers this axis as the project's map view, so other code can reach it through
            // the context.
            axis.getLayerOptions().setLayerType(LayerType.Basemap);
            axis.addLayer(surface, 0);
            axis.addLayer(new GridLayer(1, 1), 1);
            axis.addLayer(points, 1);
            axis.addTool(click);
            click.addListener(this);
            AppContext3 context = AppContext3.getInstance();
            context.setMapView(axis);
            // The project folder and the layer name are joined with no separator, so the folder
            // path must already end with one for the file to land inside it.
            points.setFilePath(context.getProjectDir() + WeightedPointLayer.getLayerName());
            updateSurface();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The surface through the control points, on cells of the points' range of influence. */
    protected void updateSurface()
    {
        ArrayList<SeriesSummary> list = points.points;
        double[] xs = new double[list.size()], ys = new double[list.size()], values = new double[list.size()];
        double extent = 0;
        for (int i = 0; i < xs.length; i++)
        {
            // The point's position comes from minValue and maxValue and its value from lastValue
            // of each summary.
            xs[i] = list.get(i).minValue;
            ys[i] = list.get(i).maxValue;
            values[i] = list.get(i).lastValue;
            // extent is the largest distance from the first point along either axis; with no
            // points the loop is skipped and it stays 0.
            extent = Math.max(extent, Math.max(Math.abs(xs[i] - xs[0]), Math.abs(ys[i] - ys[0])));
        }
        surface.setSamples(xs, ys, values);
        // The cell size is at least the influence range and grows with the spread; a range of 5
        // over an extent of 2000 gives cells of 20.
        surface.rebuild(points.influenceRange, Math.max(points.influenceRange, extent / 100));
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        try
        {
            // Only the click tool's events are handled.
            if (source != click)
                return;
            // Shift is tested first, so shift with ctrl adds a point; additions use world
            // coordinates, while removal and selection use the click's x and y.
            if (click.shiftDown)
                points.addPoint(click.worldX, click.worldY, points.influenceRange, points.influenceRange);
            else if (click.ctrlDown)
                points.removePointAt(click.x, click.y);
            else
                points.selectNearest(click.x, click.y);
            // The grids, the surface and the view are rebuilt after every click, in this order, so
            // the redraw shows the new surface.
            points.refreshGrids();
            updateSurface();
            getAxisPanel().redraw();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle()
    {
        return "";
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public String getCategory()
    {
        return "";
    }

    @Override
    public boolean isAvailable()
    {
        // The widget is offered only once the project context is ready.
        return AppContext3.getInstance().isReady();
    }
}
