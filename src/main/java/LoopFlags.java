/** Loop guards of the layer selector and the damping calculator; they stay at their defaults. */
public class LoopFlags
{
    /**
     * Static fields shared by every user; they start at 0 and false.
     */
    public static int skipRemaining;
    public static boolean breakLoops;
}
