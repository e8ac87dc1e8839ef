/** How the traces of the current gather are grouped for display: by shot, by bins of a number of
 * traces, or by receiver (a header section and field). */
public class SessionState
{
    public DataTable data;
    /**
     * A new state groups by shot.
     */
    public Flags2 mode = Flags2.Shot;
    public int binCount;
    public String primary;
    public String secondary;

    public void setData(DataTable data)
    {
        this.data = data;
    }

    public void selectShots()
    {
        mode = Flags2.Shot;
    }

    public void selectBins(int count)
    {
        mode = Flags2.Bin;
        // binCount, primary and secondary survive mode changes, so they can hold values from an
        // earlier mode; readers must check mode first.
        binCount = count;
    }

    public void selectReceivers(String primary, String secondary)
    {
        mode = Flags2.Receiver;
        this.primary = primary;
        this.secondary = secondary;
    }
}
