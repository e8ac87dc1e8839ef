/*
 * Opaque label that shows an icon for its FlagKind. setFlag picks the matching ButtonFactory icon,
 * or no icon for any other kind, and does nothing when the kind is unchanged.
 */
import javax.swing.JLabel;

public class FlagLabel
  extends JLabel
{
  protected FlagKind flag;
  
  public FlagLabel()
  {
    super();boolean state = Config2.flag;
    flag = FlagKind.None;setOpaque(true);if (AppContext3.flags != 0) { Config2.flag = (!state);
    }
  }
  
  public void setFlag(FlagKind kind)
  {
    try
    {
      if (kind == flag) {
        return;
      }
      flag = kind;
      if (flag == FlagKind.RedFlag) {
        setIcon(ButtonFactory.redFlagIcon());
        
        return;
      }
      
      if (flag == FlagKind.GreenFlag) { setIcon(ButtonFactory.greenFlagIcon());
        
        return;
      }
      
      if (flag == FlagKind.YellowFlag) { setIcon(ButtonFactory.yellowFlagIcon());
        // Only the yellow flag forces an immediate repaint of the whole label.
        paintImmediately(0, 0, getSize().width, getSize().height);
        return;
      }
      
      if (flag == FlagKind.BlueFlag) {
        setIcon(ButtonFactory.blueFlagIcon());
        return;
      }
      setIcon(null);

    }
    catch (Exception e)
    {
      // Failures are printed and not rethrown; flag already holds the new kind, so repeating the
      // same call returns early.
      e.printStackTrace();
    }
  }
}
