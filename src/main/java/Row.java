/** One row of a worksheet. */
public class Row
{
    /**
     * getData hands out this one object, so changes made through it change the row.
     */
    protected Column data = new Column();

    public Column getData()
    {
        return data;
    }
}
