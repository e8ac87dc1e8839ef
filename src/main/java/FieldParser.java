/*
 * Static helpers for Swing forms. They set the frame's cursor, enable or recolour a component and
 * optionally every descendant, and read numbers from text fields or strings, clamped to a range
 * with a fallback for bad input. Every method catches its own exceptions, logging them or
 * returning the default, so callers never see one. The shared aborted flag, once true, cuts the
 * recursive walks short.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class FieldParser
{
  public static void setCursor (int cursor)
  {
    try
    {
      JFrame frame = AppContext2.getInstance().getFrame();
      // Returns quietly when no frame is registered.
      if (frame == null)
        return;
      // cursor must be a predefined Cursor constant such as Cursor.WAIT_CURSOR; any other value
      // throws and is logged.
      frame.setCursor (Cursor.getPredefinedCursor (cursor));
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  /**Use this routine to set a component and optionally the children too to be enabled or disabled where
   * the setEnabled method is passed down the hierarchy */
  public static void setEnabledRecursive (Component component, boolean enabled, boolean recursive)
  {
    try
    {
      if (component == null)
        return;
      // The parent is set before its children, depth first.
      component.setEnabled (enabled);
      if (recursive)
        if (component instanceof Container)
        {
          Component[] components = ((Container)component).getComponents ();
          if (components != null)
            for (Component c : components)
            {
               setEnabledRecursive (c, enabled, recursive);
               // Checked after each child's whole subtree. While aborted is true, each container
               // has at most its first child visited. Nothing here resets it, so it stays in force
               // for later calls.
               if (aborted)
                 break;
            }
        }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  public static void setBackgroundRecursive (Component component, Color color, boolean recursive)
  {
    try
    {
      if (component == null)
        return;
      component.setBackground (color);
      if (recursive)
        if (component instanceof Container)
        {
          Component[] components = ((Container)component).getComponents ();
          if (components != null)
            for (Component c : components)
            {
              setBackgroundRecursive (c, color, recursive);
              if (aborted)
                break;
            }
        }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  /**Parses the text of a text field in decimal and returns it.  If the number is outside the
   * given range the nearest bound is set into the field and returned; on a parsing error the
   * default is set into the field and returned. */
  public static int parse (JTextField field, int defaultValue, int low, int high)
  {
    try
    {
      // Accepts only an optional sign and decimal digits. Text such as 1.5 or 12px falls to the
      // default, and so does a null field. With low 1 and high 10, text 15 returns 10 and the
      // field shows 10.
      int n = Integer.parseInt (field.getText ());
      if (n > high)
      {
        field.setText (Integer.toString (high));
        return high;
      }
      // high is checked first, so if low exceeds high, any number above high returns high.
      if (n < low)
      {
        field.setText (Integer.toString (low));
        return low;
      }
      return n;
    }
    catch (Exception e)
    {
      /**On a parsing error the default is shown in the field. */
      try
      {
        field.setText (Integer.toString (defaultValue));
      }
      catch (Exception ee) {}
      return defaultValue;
    }
  }
  /**Parses the text of a text field and returns it.  If the number is outside the given range
   * the nearest bound is set into the field and returned; on a parsing error the default is set
   * into the field and returned. */
  public static double readDouble (JTextField field, double defaultValue, double low, double high)
  {
    try
    {
      // Double.parseDouble trims whitespace and also accepts forms such as 1e3 or NaN. NaN fails
      // both comparisons and is returned unchanged.
      double n = Double.parseDouble (field.getText ());
      if (n > high)
      {
        field.setText (Double.toString (high));
        return high;
      }
      if (n < low)
      {
        field.setText (Double.toString (low));
        return low;
      }
      return n;
    }
    catch (Exception e)
      {
      /**On a parsing error the default is shown in the field. */
      try
      {
        field.setText (Double.toString (defaultValue));
      }
      catch (Exception ee) {}
      return defaultValue;
      }
  }
  /**Returns the decimal value parsed from the string constrained in the given range.
   * @param defaultValue - value returned when the string could not be converted. */
  public static double parseDoubleClamped (String text, double defaultValue, double low, double high)
  {
    try
    {
      // Unlike readDouble, this changes no field. Null text throws inside the try and yields the
      // default.
      double n = Double.parseDouble (text);
      if (n > high)
        return high;
      if (n < low)
        return low;
      return n;
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }
  /**Returns the decimal value parsed from the string constrained in the given range.
   * @param  defaultValue - value returned when the string could not be converted. */
  public static int parseIntClamped (String text, int defaultValue, int low, int high)
  {
    try
    {
      // Only whole decimal numbers parse. Null text, a fraction, or a value beyond int range
      // yields the default rather than a bound.
      int n = Integer.parseInt (text);
      if (n > high)
        return high;
      if (n < low)
        return low;
      return n;
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }
  /**
   * Shared by every caller of both recursive walks; it starts false.
   */
  public static boolean aborted = false;
          }
