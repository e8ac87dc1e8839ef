/**
 * Adds two derived columns to the primary and secondary tables from AppContext3 and plots them.
 * For each row, computeSeries reads a step, two value columns and an offset column. It clamps the
 * first value into 10% to 99% of the second, derives d, and forms two ratios from the offset plus
 * and minus the step. It writes the larger ratio to the first new column and the smaller to the
 * second.
 */
public class DampingCalculator
{

  /**
   * The names of the two added columns; they are also used to plot them.
   */
  private static final String[] strings;

  /**
   * Fills both slots at class load. The default pass stores slot 0, then pass 0 stores slot 1 and
   * publishes the array.
   */
  static
  {
    final String[] a = new String[2];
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
                i3 = 0x25;
                break;
              case 1:
                i3 = 0x44;
                break;
              case 2:
                i3 = 0x0c;
                break;
              case 3:
                i3 = 0x21;
                break;
              default:
                i3 = 0x05;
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


  /**
   * An exception while getting either table is logged and skips the remaining work.
   */
  public static void calculateAll()
  {
    try
    {
      computeSeries(AppContext3.getInstance().getPrimaryTable());

      computeSeries(AppContext3.getInstance().getSecondaryTable());

    } catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }


  public static void computeSeries(
    DataTable2 series)
  {
    boolean key = LoopFlags.breakLoops, key2 = key;
    try
    {
      int ci = series.columnIndex(
        ColumnNames.stepColumn(1));

      int cv = series.columnIndex(
        ColumnNames.valueColumn(0));

      int cw = series.columnIndex(
        ColumnNames.valueColumn(1));

      int cx = series.columnIndex(ColumnNames.offsetColumn(1));

      int cm = series.addColumn(strings[0], ColumnType.Double);
      int cn = series.addColumn(strings[1], ColumnType.Double);

      for (int i = 0; i < series.getRowCount(); ++i)
      {

        double v = series.getDouble(i, cv);
        double w = series.getDouble(i, cw);
        // Keeps z between 0.1*w and 0.99*w, so w*w - z*z stays above zero for any nonzero w. For
        // example, with w = 10, v = 12 gives z = 9.9, v = 0.5 gives 1, and v = 5 stays 5.
        double z = Math.min(0.99 * w, Math.max(0.1 * w, v));
        double x = series.getDouble(i, cx);
        double k = series.getDouble(i, ci);


        // The offset is raised to at least 1.
        x = Math.max(1., x);


        // Example: x = 1, w = 10, z = 5 gives 0.001 * 50 / sqrt(75), which is about 0.00577.
        double d = 0.001 * x * (w * z) / Math.sqrt(w * w - z * z);

        // Flooring both terms at 0.001 stops x - k from reaching zero or going negative, which
        // keeps both denominators positive.
        double k1 = Math.max(0.001, 0.001 * (x + k));
        double k2 = Math.max(0.001, 0.001 * (x - k));
        double n1 = d * w / Math.sqrt(d * d + (k1 * k1 * w * w));
        double n2 = d * w / Math.sqrt(d * d + (k2 * k2 * w * w));

        // Ordering the two ratios makes the first column always hold the larger one.
        double m1 = Math.max(n1, n2);
        double m2 = Math.min(n1, n2);

        series.setValue(i, cm, m1);
        series.setValue(i, cn, m2);


        if (key2)
        {
          break;
        }
      }

      AppContext3.getInstance().getPlot().plot(series, strings[0]);

      AppContext3.getInstance().getPlot().plot(series, strings[1]);


    } catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
}
