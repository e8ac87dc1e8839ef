/** A loop guard of ShotTypePanel; it stays 0. */
public class FlowControl
{
    /**
     * Static, so one value is shared program-wide; it starts at 0.
     */
    public static int flag;
}
