/*
 * Draws the source direction as a red line across the survey map. The constructor asks
 * EikonalModel.surveyBounds for the survey's extents along the rotated axes and takes the
 * along-direction span at the middle of the cross-direction span. It then rotates those two points
 * back to map coordinates, once. extendBounds adds the endpoints so a chart fits them in view, and
 * paint draws the line in pass 1 only. Without valid bounds no line exists, and both methods do
 * nothing.
 */
import java.awt.BasicStroke;
import java.awt.Color;

/** The acquisition of a layered model: the source direction (radians) and centre frequency,
 * the offsets file of its horizon and its name; on a map, the source direction through the
 * middle of the survey. */
public class SourceParams implements Drawable
{
    protected double angle;
    protected double centerFrequency;
    protected DataFile offsetFile;
    protected String name = "";
    protected double[] line;

    public SourceParams(double angle, double centerFrequency)
    {
        this.angle = angle;
        this.centerFrequency = centerFrequency;
        BoundsAccumulator[] b = EikonalModel.surveyBounds(angle);
        if (b[0].isValid())
        {
            double cos = Math.cos(angle), sin = Math.sin(angle);
            // With angle 0, cos is 1 and sin is 0, so the line runs from (b[0] min, v) to (b[0]
            // max, v).
            double v = (b[1].getMin() + b[1].getMax()) / 2;
            line = new double[] {b[0].getMin() * cos - v * sin, b[0].getMin() * sin + v * cos,
                b[0].getMax() * cos - v * sin, b[0].getMax() * sin + v * cos};
        }
    }

    public void setOffsetFile(DataFile offsetFile)
    {
        this.offsetFile = offsetFile;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void paint(PaintContext context, int pass)
    {
        // Pass 1 only, so the line lies over whatever pass 0 painted.
        if (context.pass != 1 || line == null)
            return;
        Viewport v = context.viewport;
        context.graphics.setColor(Color.RED);
        context.graphics.setStroke(new BasicStroke(2f));
        // Each end maps to pixels as scale times coordinate plus offset on each axis, truncated to
        // int.
        context.graphics.drawLine((int) (v.getScaleX() * line[0] + v.getOffsetX()), (int) (v.getScaleY() * line[1] + v.getOffsetY()),
            (int) (v.getScaleX() * line[2] + v.getOffsetX()), (int) (v.getScaleY() * line[3] + v.getOffsetY()));
    }

    @Override
    public void extendBounds(BoundsAccumulator xs, BoundsAccumulator ys, int pass)
    {
        if (line == null)
            return;
        xs.add(line[0]);
        xs.add(line[2]);
        ys.add(line[1]);
        ys.add(line[3]);
    }

    @Override
    public void addBounds(BoundsAccumulator values, int pass)
    {
    }
}
