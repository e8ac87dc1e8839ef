/** Selects the rows of a table by the value of one column. */
public interface RowFilter
{
    boolean accept(String value);
}
