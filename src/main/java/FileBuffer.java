/*
 * Per-file state for an ExternalSorter: path, open file, length, buffer and position, with the
 * owner fixed at construction.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileBuffer {
	public String path;
	public RandomAccessFile file;
	public int length;
	public ByteBuffer buffer;
	public int position;

	final ExternalSorter owner;
 	
	protected FileBuffer(final ExternalSorter owner) {
		this.owner = owner;
	}
}
