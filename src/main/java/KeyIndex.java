/** Maps keys of a fixed number of ints (the width) to an index. */
public class KeyIndex
{
    /**
     * Number of ints in every key, fixed at construction.
     */
    protected int width;

    public KeyIndex(int width)
    {
        this.width = width;
    }
}
