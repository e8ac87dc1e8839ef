/** One series of a chart: what draws it (its style) and its place in the drawing order. A
 * semblance result series also carries its value and the position it was found at. */
public class Series
{
    public Drawable style;
    /**
     * The sort key of Scene.render's drawing order; SeriesPanel shows it plus one as the series
     * number.
     */
    public int index;
    public int position;
    public double value;

    public double getValue()
    {
        return value;
    }
}
