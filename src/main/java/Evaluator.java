/*
 * Each reference is an array of x, y and a value. update scans all references in one pass. Its
 * results stay in the public fields until the next call.
 */
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/** Compares a location with reference values placed on the map. update() takes the references
 * within the search radius of the segment from-to: matchCount of them, expected their mean and
 * tolerance() their standard deviation. low and high tell whether the location lies below or
 * above all references, in x or in y. */
public class Evaluator
{
    protected ArrayList<double[]> references = new ArrayList<double[]>();
    public int matchCount;
    public double expected;
    protected double spread;
    public boolean low;
    public boolean high;

    public void update(Point2D from, Point2D to, double radius)
    {
        double sum = 0, squares = 0;
        matchCount = 0;
        // With no references, low and high both stay false; otherwise any reference can clear
        // them. low needs the location to be below every reference, in x or in y.
        low = !references.isEmpty();
        high = !references.isEmpty();
        for (double[] r : references)
        {
            low &= from.getX() < r[0] || from.getY() < r[1];
            high &= from.getX() > r[0] || from.getY() > r[1];
            // Measures the distance to the whole segment, not only to from; when from equals to,
            // this is a circle around from.
            if (Line2D.ptSegDist(from.getX(), from.getY(), to.getX(), to.getY(), r[0], r[1]) > radius)
                continue;
            matchCount++;
            sum += r[2];
            squares += r[2] * r[2];
        }
        expected = matchCount > 0 ? sum / matchCount : 0;
        // Population variance, taken as the mean of squares minus the squared mean and clamped at
        // zero against rounding. For values 2 and 4: 20 / 2 - 9 = 1, so spread is 1.
        spread = matchCount > 0 ? Math.sqrt(Math.max(0, squares / matchCount - expected * expected)) : 0;
    }

    public double tolerance()
    {
        return spread;
    }
}
