/**
 * Picks a tick step for a range. Starting at 0.01, it multiplies by ten until the range holds at
 * most twice the tick count (clamped to 5 to 100), then falls back to a half and then a fifth of
 * that step. Example: range 25 with 10 ticks reaches step 10, tries 5, and returns 2. On error it
 * returns range / 5.
 */
public class TickStepCalculator {
    // calculates a nice tick step size for a given range with a specified number of ticks
    public static double niceStep(double range, int ticks) {
        int compatLevel = LayoutUtil.compatLevel;
        double halfStep;
        try {
            int clamped = Math.max(Math.min(ticks, 100), 5);
            int maxCount = clamped * 2;
            int minCount = clamped / 2;
            range = Math.max(0.01, range);
            double step = 0.01;
            int n = (int) (range / step);
            while (n > maxCount) {
                step *= 10.0;
                n = (int) (range / step);
                if (compatLevel != 0) break;
            }
            if (n > minCount) {
                return step;
            }
            halfStep = step / 2.0;
            if ((int) (range / halfStep) > minCount) {
                return halfStep;
            }
        } catch(Exception error) {
            ErrorLog.log(error);
            return (range / 5.0);
        }
        return halfStep / 2.5;
    }
}
