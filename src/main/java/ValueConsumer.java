/**
 * Receives string items with their value arrays, and accepts a ProjectFrame.
 */
public interface ValueConsumer {
	void handleItem(String item, String[] value);
	void accept(ProjectFrame project);
}
