/** A cell of a coarse float grid: the last grid index it spans and the value it supplies. */
public class FloatCell
{
    /**
     * The ends are inclusive, and no lower bound is kept.
     */
    public int endX;
    public int endY;
    public float value;

    public boolean covers(int x, int y)
    {
        // Any index at or below both ends counts as covered, negatives included; with endX 3 and
        // endY 5, covers(3, 5) is true and covers(4, 0) is false.
        return x <= endX && y <= endY;
    }
}
