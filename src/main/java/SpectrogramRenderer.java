/**
 * A background job that writes one data set, row by row, from the model in AppContext3. run sets
 * up a writer with a four-column schema. For each model row it builds a table with one trace per
 * model column, storing grid position, threshold and start in each trace's values. When
 * exportValues is set, the trace gets phase samples resampled onto the output time axis; when
 * invertValues is set, it gets 1000 divided by the resampled amplitudes. Output time runs backward
 * from start in steps of stepSize.
 */
public class SpectrogramRenderer extends BackgroundJob
{


  /**
   * start and origin set the sample count together with stepSize; start is also the first output
   * time.
   */
  public double start = 0, origin = 0, stepSize = 0;

  public String label = "";

  public boolean invertValues = false;


  public boolean exportValues = false;

  private static final String[] strings;

  static
  {
    final String[] a = new String[7];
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
                i3 = 0x3c;
                break;
              case 1:
                i3 = 0x79;
                break;
              case 2:
                i3 = 0x08;
                break;
              case 3:
                i3 = 0x3b;
                break;
              default:
                i3 = 0x29;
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

  public SpectrogramRenderer()
  {
    super();
    visible = true;
    name = strings[0];
    finished = false;
    // The job starts visible and unfinished, with a buffer size of 512.
    bufferSize = 512;
  }


  @Override
  protected void reset()
  {
  }


  @Override
  public boolean run(
    ProgressListener pl)
  {
    int key = DataFile.abortRequested, key2 = key;
    try
    {
      EikonalModel model = AppContext3.getInstance().getModel();

      // Rounds to the nearest whole number of samples. For example, start 2.0, origin 0 and
      // stepSize 0.004 give 500.5, which truncates to 500.
      int samples = (int) (0.5 + (start - origin) / stepSize);
      DataSetWriter writer = new DataSetWriter();

      writer.fileName = label;
      writer.sampleInterval = (float) stepSize;
      writer.sampleCount = samples;

      // One buffer is reused for every trace, and each sample loop overwrites all of its slots
      // before the buffer is written.
      float[] buffer = new float[samples];

      writer.schema = new ColumnSchema();
      FillMode none = FillMode.None;
      ColumnType int1 = ColumnType.Int;

      // Declares the four columns that the writer stores; each per-row table below adds columns
      // with the same names.
      writer.schema.addColumn(
        strings[3],
        strings[2],
        int1,
        int1,
        200,
        none,
        1);

      ColumnType int2 = ColumnType.Int;

      writer.schema.addColumn(
        strings[3],
        strings[1],
        int2,
        int2,
        204,
        none,
        1);

      ColumnType float2 = ColumnType.Float;

      writer.schema.addColumn(
        strings[3],
        strings[6],
        float2,
        float2,
        228,
        none,
        1);

      ColumnType float1 = ColumnType.Float;

      writer.schema.addColumn(
        strings[3],
        strings[5],
        float1,
        float1,
        216,
        none,
        1);

      writer.open();
      float[][][] values = model.getAmplitudes();

      float[][][] phases = model.getPhases();

      float[][] thresholds = model.getThresholds();

      double step = model.getStep();
      double offset = model.getOffset();

      for (int i = 0; i < model.getRows(); ++i)
      {
        // Percentage of rows started; row 5 of 20 gives 25.
        progress = 100. * i / model.getRows();

        DataTable table = new DataTable();

        int x = table.getColumns().addColumn(
          strings[3],
          strings[2],
          ColumnType.Int);

        int y = table.getColumns().addColumn(
          strings[3],
          strings[1],
          ColumnType.Int);

        int cx = table.getColumns().addColumn(
          strings[3],
          strings[5],
          ColumnType.Float);

        int cy = table.getColumns().addColumn(
          strings[3],
          strings[6],
          ColumnType.Float);

        for (int j = 0; j < model.getCols(); ++j)
        {

          Trace trace = table.addTrace();

          // Fills gridX and gridY, which are read on the next lines.
          model.compute(i, j, 0);


          float threshold = thresholds[i][j];


          trace.getValues().set(x, model.gridX);
          trace.getValues().set(y, model.gridY);
          trace.getValues().set(cx, ((double) threshold));
          trace.getValues().set(cy, start);


          if (exportValues)
          {

            float[] traceValues = phases[i][j];


            for (int q = 0; q < samples; ++q)
            {

              float time = (float) start - q * (float) stepSize;

              boolean sub = false;

              // Samples at or after the threshold, or at or before the model offset, are written
              // as zero.
              if (time >= threshold)
              {
                buffer[q] = 0;
                sub = true;
              }

              if (time <= model.getOffset())
              {
                buffer[q] = 0;
                sub = true;
              }

              if (sub == false)
              {

                // Linear interpolation between neighbouring samples. For example, offset 0, step
                // 0.004 and time 0.01 give index 2.5, so the result is the average of samples 2
                // and 3. The read at index1 + 1 needs a following sample to exist.
                float index = (float) ((time - offset) / step);

                int index1 = (int) index;

                float mix2 = index - index1, mix1 = 1 - mix2;

                buffer[q] = mix1 * traceValues[index1]
                  + mix2 * traceValues[index1 + 1];
              }


              // For the centre trace only, each sample is printed using the format in strings[4].
              if (i == model.getRows() / 2)
              {
                if (j == model.getCols() / 2)
                {
                  String string = String.format(
                    strings[4],
                    q,
                    time,
                    buffer[q]);

                  System.out.println(string);
                }
              }

              if (key != 0)
              {
                break;
              }
            }

            Buffer out = trace.getBuffer();
            int key1 = samples;
            out.setStep((float) stepSize);
            out.write(buffer, key1);
          }


          if (invertValues)
          {

            float[] traceValues = values[i][j];


            // Converts the threshold to a sample index, adding 0.1 before truncating, then clamps
            // it to the last sample. For example, threshold 0.5, offset 0 and step 0.004 give
            // 125.1, which becomes 125.
            int index = (int) (0.1 + (threshold - offset) / step);

            if (index >= model.getSamples())
            {
              index = model.getSamples() - 1;
            }

            float cut = traceValues[Math.max(
              index,
              0)];


            // Samples past the threshold all get 1000 divided by the amplitude found at the
            // threshold.
            cut = 1000 / cut;


            for (int q = 0; q < samples; ++q)
            {

              float time = (float) start - q * (float) stepSize;

              boolean sub = false;

              if (time >= threshold)
              {
                buffer[q] = cut;
                sub = true;
              }

              // This check runs after the threshold check, so when both hold, the value from the
              // first amplitude wins.
              if (time <= model.getOffset())
              {
                buffer[q] = 1000 / traceValues[0];
                sub = true;
              }

              if (sub == false)
              {

                float index1 = (float) ((time - offset) / step);

                int index2 = (int) index1;

                float mix2 = index1 - index2, mix1 = 1 - mix2;

                buffer[q] = 1000 / (mix1
                  * traceValues[index2]
                  + mix2
                  * traceValues[index2 + 1]);
              }


              if (i == model.getRows() / 2)
              {
                if (j == model.getCols() / 2)
                {
                }
              }

              if (key != 0)
              {
                break;
              }
            }


            Buffer out = trace.getBuffer();
            int key1 = samples;
            out.setStep((float) stepSize);
            out.write(buffer, key1);
          }

          if (key != 0)
          {
            break;
          }
        }

        // Each row's table is written once, after all of its traces are filled.
        writer.write(
          table,
          false);


        if (key2 != 0)
        {
          break;
        }
      }


    } catch (Exception e)
    {
      // Any exception is logged and reported as a false return; finishing normally returns true.
      ErrorLog.log(e);
      return false;
    }

    return true;
  }
}
