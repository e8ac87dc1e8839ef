/** The owner of a SampleBuffer. */
public interface BufferOwner
{
}
