/** A cell of an int-keyed lookup: the column value it matches and the value it supplies. */
public class IntCell
{
    public int key;
    public float value;

    /**
     * Exact int equality against key; value plays no part.
     */
    public boolean matches(int value)
    {
        return key == value;
    }
}
