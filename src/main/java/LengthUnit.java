/** The unit of a survey's coordinates. */
public enum LengthUnit
{
    Metres("m"), Feet("ft");

    protected final String symbol;

    LengthUnit(String symbol)
    {
        this.symbol = symbol;
    }

    /**
     * Returns the symbol, "m" or "ft", not the constant's name.
     */
    public String getName()
    {
        return symbol;
    }
}
