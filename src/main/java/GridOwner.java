/** The window that hosts a GridPanel of views. */
public interface GridOwner
{
}
