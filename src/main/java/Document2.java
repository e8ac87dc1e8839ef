/** A document whose visible part a ViewBounds holds. */
public class Document2
{
}
