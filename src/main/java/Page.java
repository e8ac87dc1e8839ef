/** One profile page of the calibration panel: the layer elevations of a layered model along
 * a line drawn on the map. */
public class Page extends DataPoint
{
    /**
     * Copied from DataPoint.style once, when this class is initialised; later changes to
     * DataPoint.style do not reach it.
     */
    public static int DEFAULT_STYLE = DataPoint.style;

    protected ChartData project;

    public Page(ChartData project)
    {
        this.project = project;
    }

    /** Profiles the elevation of every layer of the model along the line; all takes every
     * point, else those within scale of the line. */
    public void computeProfile(ChartData project, double x0, double y0, double x1, double y1, boolean all, double scale)
    {
        try
        {
            // The project passed in replaces the field, even when it is null.
            this.project = project;
            // The line is set and the old curves dropped before the null check, so a null project
            // still leaves the new line with no curves.
            setLine(x0, y0, x1, y1, all, scale);
            curves.clear();
            if (project == null)
                return;
            for (int i = 0; i < project.layerCount(); i++)
            {
                String column = project.columnName(i, LayerProperty.Elevation);
                // Each layer gets up to two curves, one from each table, and a missing table is
                // skipped: a model with 3 layers and both tables gives 6 curves, in layer order.
                for (DataTable2 t : new DataTable2[] {project.getFirstTable(), project.getSecondTable()})
                    if (t != null)
                        addCurve(t, column);
            }
        }
        catch (Exception e)
        {
            // An exception is only logged, so the curves added before it stay.
            ErrorLog.log(e);
        }
    }
}
