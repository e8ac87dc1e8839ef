/**
 * Builds a render layer with two series: the point series at index 0, drawn with fillStyle, and a
 * grid-line series at index 9999, drawn with lineStyle with labels shown on both the left and
 * right sides.
 */
public class SeriesView {
    public Layer renderer;
    public String label;
    public Style fillStyle;
    public Series pointSeries;
    public GridPainter lineStyle;
    final TraceViewPanel owner;

    public SeriesView(final TraceViewPanel owner, ColorScale cs, Viewport vport) {
        boolean bl = DebugFlags.enabled;
        this.owner = owner;
        this.label = "";
        this.fillStyle = new Style();
        this.pointSeries = new Series();
        this.lineStyle = new GridPainter();
        this.renderer = new Layer(vport, cs);
        this.pointSeries.style = this.fillStyle;
        this.pointSeries.index = 0;
        this.renderer.series().add(this.pointSeries);
        this.lineStyle.showLeftLabels = true;
        this.lineStyle.showRightLabels = true;
        Series series = new Series();
        series.style = this.lineStyle;
        series.index = 9999;
        this.renderer.series().add(series);
        if (bl) {
            AppContext3.counter++;
        }
    }
}
