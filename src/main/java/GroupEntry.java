/** One entry of an ItemGroup; the code gives it no members. */
public class GroupEntry
{
}
