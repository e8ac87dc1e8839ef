/** A correction that ramps with the first input between the first level and the level the mode
 * names, scaled by the second input: compute(1) for positive inputs, compute(2) for negative ones. */
public class LevelCalculator
{
    public int mode;
    public double[] levels = new double[3];
    public double[] inputs = new double[2];

    public double compute(int which)
    {
        double x = which == 1 ? inputs[0] : -inputs[0];
        // mode is clamped to 0..2, so mode 0 makes span 0 and turns the ramp into a step at
        // levels[0].
        double top = levels[Math.min(Math.max(mode, 0), levels.length - 1)];
        double span = top - levels[0];
        // With levels {0, 10, 20}, mode 2 and inputs {5, 4}: span is 20 and share is 0.25, so
        // compute(1) gives 1.0; compute(2) negates x to -5, so share is 0.
        double share = span > 0 ? Math.min(Math.max((x - levels[0]) / span, 0), 1) : (x > levels[0] ? 1 : 0);
        return which == 1 ? share * inputs[1] : -share * inputs[1];
    }
}
