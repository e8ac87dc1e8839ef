/*
 * A settings plugin with one checkbox and one numeric field, both stored through Settings.
 * createPanel builds the controls once and fills them from the stored settings. Any checkbox
 * click, field action or field value change calls saveSettings(true), which writes both settings
 * back and fires an event to listeners. process reads the same two settings, rejects values whose
 * magnitude is under 4, and otherwise passes the signal to the PlotHelper. It keeps the signal so
 * hasSignal and getData can report it for kind 0. The panel field is shared state: saveSettings
 * and refresh do nothing until createPanel has run.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class CheckedValuePanel extends PluginBase implements ValueListener, ActionListener
{


  protected AudioProcessor dataStore = new AudioProcessor();


  /**
   * Holds the last signal passed to process, and is null until then. While null, hasSignal(0) is
   * false and getData(0) returns null.
   */
  protected DataTable inputSignal = null;


  protected float[] sampleBuffer = null;


  /**
   * Labels, titles and settings keys, read by index throughout the class.
   */
  private static final String[] strings;

  /**
   * Fills all twelve slots once, at class load. Each pass of mainLoop builds one interned string
   * and stores it at index. The switch on the pass number, which starts at -1 so default runs
   * first, moves index to the next slot. Pass 10 fills slot 11, publishes the array and leaves the
   * loop.
   */
  static
  {
    final String[] a = new String[12];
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
                i3 = 0x1f;
                break;
              case 1:
                i3 = 0x06;
                break;
              case 2:
                i3 = 0x31;
                break;
              case 3:
                i3 = 0x67;
                break;
              default:
                i3 = 0x22;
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
              aRef = a;
              index = 4;
              ab = "";
              i1 = 3;
              continue mainLoop;

            case 3:
              aRef[index] = s;
              aRef = a;
              index = 5;
              ab = "";
              i1 = 4;
              continue mainLoop;

            case 4:
              aRef[index] = s;
              aRef = a;
              index = 6;
              ab = "";
              i1 = 5;
              continue mainLoop;

            case 5:
              aRef[index] = s;
              aRef = a;
              index = 7;
              ab = "";
              i1 = 6;
              continue mainLoop;

            case 6:
              aRef[index] = s;
              aRef = a;
              index = 8;
              ab = "";
              i1 = 7;
              continue mainLoop;

            case 7:
              aRef[index] = s;
              aRef = a;
              index = 9;
              ab = "";
              i1 = 8;
              continue mainLoop;

            case 8:
              aRef[index] = s;
              aRef = a;
              index = 10;
              ab = "";
              i1 = 9;
              continue mainLoop;

            case 9:
              aRef[index] = s;
              aRef = a;
              index = 11;
              ab = "";
              i1 = 10;
              continue mainLoop;

            case 10:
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


  protected BasePanel panel;


  protected JCheckBox enableBox;


  protected JTextField valueField;


  /**
   * Exceptions are logged rather than thrown, so construction always completes.
   */
  public CheckedValuePanel()
  {
    super();

    try
    {
      category = strings[1];
      description = strings[2];
      title = strings[0];
      enabled = true;
    } catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }


  /**
   * Returns strings[10], not the title field that the constructor sets from strings[0].
   */
  @Override
  public String getTitle()
  {
    return strings[10];
  }


  protected PlotHelper processor = new PlotHelper();


  /**
   * Passes the field to FieldParser.readDouble with 150, 50 and 1000000000, then stores the result
   * and the checkbox state. When val is true it also fires an event so listeners react; refresh
   * passes false to store the values without notifying. The early return covers calls made before
   * createPanel, while the controls are still null.
   */
  protected void saveSettings(boolean val)
  {
    try
    {
      if (panel == null) return;

      double key = 150, min = 50, max = 1000000000;

      Settings.put(strings[6], FieldParser.readDouble(valueField, key, min, max));
      Settings.put(strings[3], enableBox.isSelected());

      if (val)
      {
        fireEvent(this, strings[7]);
      }
    } catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }


  /**
   * Both enableBox and valueField register this listener, so either control saves and notifies.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      saveSettings(true);
    } catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  /**
   * Reached through the listener handed to addField, and follows the same save-and-notify path.
   */
  public void onValueChanged(Object sender)
  {
    try
    {
      saveSettings(true);
    } catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }


  @Override
  public void refresh()
  {
    try
    {
      if (panel == null) return;

      saveSettings(false);

    } catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }


  @Override
  public boolean hasSettings()
  {
    return true;
  }


  /**
   * Builds the controls only on the first call; later calls return the same panel. When nothing is
   * stored yet, the checkbox defaults to checked and the field to 150. Exceptions are logged and
   * then rethrown.
   */
  @Override
  public JComponent createPanel() throws Exception
  {
    try
    {
      if (panel == null)
      {
        Orientation vertical = Orientation.Vertical;
        panel = new BasePanel(vertical, 0, null);
        boolean key = true;

        boolean val = Settings.get(
          strings[3],
          key);

        enableBox = new JCheckBox(strings[5]);
        enableBox.setSelected(val);
        enableBox.addActionListener(this);
        panel.addComponent(
          enableBox,
          0);
        double key1 = 150;
        double val1 = Settings.get(strings[6], key1);

        valueField = panel.addField(
          strings[4],
          Double.toString(val1),
          this);

        valueField.addActionListener(this);
        panel.addGap(10);
      }
      return panel;
    } catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }


  protected void process(DataTable signal) throws Exception
  {
    try
    {
      // The signal is stored before validation, so getData still returns it when the value is
      // rejected.
      inputSignal = signal;

      double key = 150;
      boolean key2 = true;

      double minValue = Settings.get(strings[6], key);
      boolean val2 = Settings.get(strings[3], key2);

      // A stored value of 3.5 or -2 fails here: succeeded becomes false, the message is set, and
      // nothing is plotted. A value of 150 passes.
      if (Math.abs(minValue) < 4)
      {
        succeeded = false;
        errorMessage = strings[11];
        return;
      }

      processor.plot(
        signal,
        val2,
        minValue);

    } catch (Exception e)
    {
      ErrorLog.log(e);
      succeeded = false;
      // Any failure while plotting is reported through errorMessage, using the exception's own
      // message.
      errorMessage = e.getMessage();
    }
  }


  public int getKind()
  {
    return 1;
  }


  public boolean hasSignal(int kind) throws Exception
  {
    try
    {
      if (kind != 0)
      {
        return false;
      }
      return inputSignal != null;

    } catch (Exception e)
    {
      throw e;
    }
  }


  /**
   * Kind 0 gets strings[8]; every other kind gets strings[9].
   */
  public String getLabel(int kind) throws Exception
  {
    try
    {
      if (kind == 0)
      {
        return strings[8];
      }

    } catch (Exception e)
    {
      throw e;
    }
    return strings[9];
  }


  /**
   * Only kind 0 carries data; every other kind yields null.
   */
  @Override
  public DataTable getData(int kind) throws Exception
  {
    try
    {
      if (kind == 0)
      {
        return inputSignal;
      }
      return null;

    } catch (Exception e)
    {
      throw e;
    }
  }
}
