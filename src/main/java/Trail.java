/** A path of the workspace between source and target nodes. */
public class Trail
{
}
