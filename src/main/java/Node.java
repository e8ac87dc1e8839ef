/** A node of the workspace: a source or target point a trail joins. */
public class Node
{
}
