/*
 * Opens a JDBC connection through DriverManager for a named database. The URL is built as a
 * prefix, the name and a suffix taken from the string table. Auto-commit is turned off, so changes
 * take effect only when committed. On any failure it prints the stack trace, shows an error dialog
 * titled with the name, and ends the process with status 1. A constructor that returns has
 * therefore always connected.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends DatabaseBase
{


  /**
   * The URL prefix and suffix plus the dialog's message and title text.
   */
  private static final String[] strings;

  /**
   * Fills the four slots in order. The default pass stores slot 0, passes 0 and 1 store slots 1
   * and 2, and pass 2 stores slot 3 and publishes the array.
   */
  static
  {
    final String[] a = new String[4];
    String[] aRef = a;
    int index = 0;
    String ab = "";
    int i1 = -1;
    mainLoop:
    do
    {
      int i2 = i1;
      char[] c = ab.toCharArray();
      int n = c.length, m = 0, k = n;
      final char[] cRef = c;
      boolean bool = n != 1;
      while (true)
      {
        if (!bool)
        {
          char[] c2 = cRef;
          int i = m;
          while (true)
          {
            char c3 = c2[i];
            int i3;
            switch (m % 5)
            {
              case 0:
                i3 = 0x0f;
                break;
              case 1:
                i3 = 0x49;
                break;
              case 2:
                i3 = 0x75;
                break;
              case 3:
                i3 = 0x14;
                break;
              default:
                i3 = 0x66;
            }

            c2[i] = (char) (c3 ^ i3);

            ++m;
            if (k != 0) break;

            c2 = cRef;
            i = k;
          }
          bool = true;
          continue;
        }

        if (k <= m)
        {
          String s = new String(cRef).intern();

          switch (i2)
          {
            case 0:
              aRef[index] = s;
              aRef = a;
              index = 2;
              ab = "";
              i1 = 1;
              continue mainLoop;

            case 1:
              aRef[index] = s;
              aRef = a;
              index = 3;
              ab = "";
              i1 = 2;
              continue mainLoop;

            case 2:
              aRef[index] = s;
              strings = a;
              break mainLoop;

            default:
              aRef[index] = s;
              aRef = a;
              index = 1;
              ab = "";
              i1 = 0;
              continue mainLoop;
          }
        }
        bool = false;
      }
    } while (true);
  }

  public DatabaseConnection(String name) throws Exception
  {
    try
    {
      prefix = strings[3];
      this.name = name;
      url = prefix + name;
      url += strings[0];
      connection = DriverManager.getConnection(url);
      // With auto-commit off, work done on this connection is not persisted until it is committed.
      connection.setAutoCommit(false);
      connected = true;
    } catch (Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(
        null,
        strings[2],
        strings[1] + name,
        JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }
}
