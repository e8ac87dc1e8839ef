/** The bar mark of one trace: 1 or -1, 0 while unset. */
public class TraceMark
{
    public int mark;

    /**
     * Stores any int as given; nothing here limits it to 1, -1 or 0.
     */
    public void setMark(int mark)
    {
        this.mark = mark;
    }
}
