/** The storage type of a table or header column; Description is its display and file name. */
public enum ColumnType
{
    Short("Short"),
    Int("Int"),
    Float("Float"),
    Double("Double"),
    Text("Text"),
    Bool("Bool");

    /**
     * Matches each constant's name, so typeFromDescription and valueOf find the same constant,
     * though only typeFromDescription ignores case.
     */
    public final String Description;

    ColumnType(String description)
    {
        Description = description;
    }

    public static ColumnType typeFromDescription(String description)
    {
        for (ColumnType type : values())
        {
            if (type.Description.equalsIgnoreCase(description))
                return type;
        }
        // An unknown description gives null rather than an exception.
        return null;
    }
}
