/** A holder of series range markers (SeriesPoint). */
public class SeriesHost
{
}
