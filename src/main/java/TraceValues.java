/** The header values of one trace, by column index of its collection's ColumnSet. */
public class TraceValues
{
    /**
     * Empty at first; set grows it, and reads past its end answer 0.
     */
    protected double[] values = new double[0];

    public double getDouble(int col)
    {
        // Negative or unset columns read as 0, so getFlag gives false and getInt 0 for them.
        return col >= 0 && col < values.length ? values[col] : 0;
    }

    public int getInt(int col)
    {
        // Rounds to nearest: 2.5 gives 3, and -2.5 gives -2.
        return (int) Math.round(getDouble(col));
    }

    public float getFloat(int col)
    {
        return (float) getDouble(col);
    }

    public boolean getFlag(int col)
    {
        return getDouble(col) != 0;
    }

    public void set(int col, double value)
    {
        if (col >= values.length)
        {
            // Grows to exactly col + 1 entries; the new gap fills with 0.
            double[] grown = new double[col + 1];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
        }
        values[col] = value;
    }

    public void setInt(int col, int value)
    {
        set(col, value);
    }

    public void setFloat(int col, float value)
    {
        set(col, value);
    }

    public void setFlag(int col, boolean value)
    {
        set(col, value ? 1 : 0);
    }
}
