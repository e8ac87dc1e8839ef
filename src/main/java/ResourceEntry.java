/**
 * Holds a resource's name, path, title and description, and the owner fixed at construction.
 */
public class ResourceEntry {
	String name;
	String path;
	String title;
	String description;
	final ProjectionOwner owner;

	protected ResourceEntry(final ProjectionOwner owner) {
		this.owner = owner;
	}
}
