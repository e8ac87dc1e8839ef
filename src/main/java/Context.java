/** The context a TextNode belongs to. */
public class Context
{
}
