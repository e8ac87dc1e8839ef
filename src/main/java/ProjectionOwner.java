/** The owner of ResourceEntry records. */
public interface ProjectionOwner
{
}
