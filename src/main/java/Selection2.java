/** The selection state of a TextNode. */
public class Selection2
{
}
