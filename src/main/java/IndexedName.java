/**
 * Pairs an integer index and a text label with the SeismicDataSet that owns them.
 */
public class IndexedName
{
	final SeismicDataSet seismicDataSet;
	public int index=0;
	public String label="";

	public IndexedName(SeismicDataSet seismicDataSet, int index, String label)
	{
		this.seismicDataSet = seismicDataSet;
		this.index = index;
		this.label = label;
	}
}
