/*
 * Holds the display state of one text entry: its tree, selection flag, component, label, text and
 * hint. toString returns text, so any view that renders entries by toString shows it.
 */
import javax.swing.JComponent;

public class TextNode
{
  public Tree                 tree;
  public boolean              selected;
  public JComponent           component;
  public String               label;
  public String               text;
  public String               hint;
  public Selection2           selection;

  private static final String defaultText;

  final Context               context;

  /**
   * Starts every node at Tree.Root, unselected, with no component, an empty label and hint, and
   * the shared default text. The global counter rises only when Tree.countingEnabled is set.
   */
  protected TextNode(Context context)
  {
    boolean stopFlag = Tree.countingEnabled;

    this.context = context;

    tree = Tree.Root;

    selected = false;
    component = null;
    label = "";
    text = defaultText;
    hint = "";

    if (stopFlag)
    {
      AppContext3.counter++;
    }
  }

  public String toString()
  {

    return text;
  }

  /**
   * Builds defaultText once by XOR-ing each character with a five-value key cycled by position,
   * then interns it.
   */
  static
  {
    char[] chars = "".toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      switch (i % 5)
      {
        case 0:
          chars[i] ^= 111;
          break;
        case 1:
          chars[i] ^= 36;
          break;
        case 2:
          chars[i] ^= 113;
          break;
        case 3:
          chars[i] ^= 67;
          break;
        default:
          chars[i] ^= 59;
          break;
      }
    }

    defaultText = new String(chars).intern();
  }
}
