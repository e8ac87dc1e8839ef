/*
 * Hands out one reusable big-endian ByteBuffer per slot from a static map, replaced only when too
 * small. Each call clears it, and all users of one slot share the same object.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/** Reusable heap byte buffers, one per slot, grown when a larger one is asked for. */
public class BufferPool
{
    private static HashMap<Integer, ByteBuffer> buffers = new HashMap<Integer, ByteBuffer>();

    public static synchronized ByteBuffer allocate(int slot, int size)
    {
        ByteBuffer buffer = buffers.get(slot);
        if (buffer == null || buffer.capacity() < size)
        {
            buffer = ByteBuffer.allocate(size);
            buffers.put(slot, buffer);
        }
        buffer.clear();
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer;
    }
}
