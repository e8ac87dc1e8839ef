/**
 * Holds a float sample array and an enabled flag for an owner fixed at construction; only the same
 * package or subclasses can create one.
 */
public class SampleBuffer
{
	//-- State  ------------------------------------------------------------

	public float[] samples;
	public boolean enabled;
	final BufferOwner owner;


	//-- Construction  -----------------------------------------------------

	protected SampleBuffer(BufferOwner owner)
	{
		this.owner = owner;
	}
}
