/**
 * Holds a reader's integer min and max corners, each starting at -9999 until callers assign them.
 */
public class PixelRect {
    final ChunkedFileReader owner; // The reader this rectangle belongs to.
	public int minX, minY, maxX, maxY;

	protected PixelRect(ChunkedFileReader arg_owner) {
		boolean debug = SequenceReader.debug;
        owner = arg_owner;
		minX = -9999;
		minY = -9999;
		maxX = -9999;
		maxY = -9999;
        // Counts constructions only when debugging is on.
        if (debug == true) {
        	AppContext3.debugCounter++;
        }
	}
}
