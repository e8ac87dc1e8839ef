/** A chart; a Range sums the values drawn on it. */
public class Chart
{
}
