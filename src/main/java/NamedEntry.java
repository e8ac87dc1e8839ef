/**
 * Pairs a name with an EntryValue; the constructor overwrites the empty default name.
 */
public class NamedEntry
{
	public String name = "";
	EntryValue value = null;
	
	public NamedEntry(String name, EntryValue value) {
		this.name = name;
		this.value = value;
	}
}
