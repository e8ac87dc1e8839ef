/** The owner of an Accumulator. */
public interface Owner2
{
}
