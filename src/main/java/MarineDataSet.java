/** The description of a marine 2D survey to make a project of. */
public class MarineDataSet extends SeismicDataSet
{
}
