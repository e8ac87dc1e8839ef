/*
 * A configurable plugin that measures one value per trace, stores it in a new column, flags traces
 * over a threshold, and merges flags into an existing column. Every setting lives in Settings3
 * under keys taken from lookupStrings. createPanel builds the controls once and registers this
 * object on them, so each change runs applySettings, which writes the same keys that process later
 * reads. The static initializer fills lookupStrings before any constructor runs. The last
 * processed table is exposed as a single channel through hasData, getLabel and getData.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class FrequencyPanel extends PluginBase implements ValueListener, ActionListener {
  public static int counter;
  protected AudioProcessor settings;
  protected DataTable currentData;
  /**
   * Scratch array reused across traces and calls; it is reallocated only when a trace's length
   * differs from the current one.
   */
  protected float[] buffer;
  protected BasePanel panel;
  protected ValueSlider slider;
  protected JCheckBox enabledCheck;
  protected JTextField frequencyField;
  protected JCheckBox gainCheck;
  protected JTextField gainField;
  protected PlotHelper stats;
    {
      settings = new AudioProcessor();
      currentData = null;
      buffer = null;
      stats = new PlotHelper();
    }
  public FrequencyPanel() {
    try {
      // Indexes into the table filled by the static initializer, which has finished before any
      // instance is created.
      title = lookupStrings[5];
      description = lookupStrings[4];
      category = lookupStrings[3];
      configurable = true;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  @Override
  public String getTitle() {
    return lookupStrings[2];
  }
  /**
   * Reads every control and writes each value to Settings3, so it dereferences controls that exist
   * only after createPanel has run; refresh guards this with its panel check. With `refresh` true
   * it also fires an event; refresh itself passes false.
   */
  protected void applySettings( boolean refresh ) {
    try {
      Settings3.put(lookupStrings[1], slider.getValue());
      // The field text is parsed by FieldParser.readDouble with 10.0, 0.01 and 100.0 as further
      // arguments, and the result is stored under the key process reads as the threshold.
      double freq = FieldParser.readDouble(frequencyField, 10.0, 0.01, 100.0);
      Settings3.put(lookupStrings[12], freq);
      Settings3.put(lookupStrings[14], enabledCheck.isSelected());
      Settings3.put(lookupStrings[0], gainCheck.isSelected());
      double gainValue = FieldParser.readDouble(gainField, 100.0, 10.0, 3000.0);
      Settings3.put(lookupStrings[9], gainValue);
      if (refresh)
        fireEvent(this, lookupStrings[15]);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  @Override
  public void actionPerformed( ActionEvent event ) {
    try {
      applySettings(true);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  public void onValueChanged( Object source ) {
    try {
      applySettings(true);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  @Override
  public void refresh() {
    try {
      if (panel == null)
        return;
      applySettings(false);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  @Override
  public boolean hasSettings() {
    return true;
  }
  @Override
  public JComponent createPanel() throws Exception {
    try {
      if (panel == null) {
        // The panel is built only on the first call; later calls return the same instance with no
        // new listeners added.
        panel = new BasePanel(Orientation.Vertical, 0, null);
        // Each control starts from the stored setting, falling back to the literal default given
        // here when the key is absent.
        double value = Settings3.get(lookupStrings[1], 100.0);
        // The slider's value is saved under the key that process reads as the window duration.
        slider = new ValueSlider(this, null, lookupStrings[16], 0, value, 12.0, 2000.0);
        slider.setEditable(false);
        LayoutUtil.configure(slider, -1, null, true);
        panel.addComponent(slider, 0);
        BasePanel group = panel.addPanel(0, lookupStrings[17], 0);
        boolean selected = Settings3.get(lookupStrings[14], true);
        enabledCheck = new JCheckBox(lookupStrings[20]);
        enabledCheck.setSelected(selected);
        enabledCheck.addActionListener(this);
        group.addComponent(enabledCheck, 0);
        double doubleValue = Settings3.get(lookupStrings[12], 20.0);
        frequencyField = group.addField(lookupStrings[19], Double.toString(doubleValue), this);
        group = panel.addPanel(0, lookupStrings[18], 0);
        selected = Settings3.get(lookupStrings[0], true);
        gainCheck = new JCheckBox(lookupStrings[22]);
        gainCheck.setSelected(selected);
        gainCheck.addActionListener(this);
        group.addComponent(gainCheck, 0);
        doubleValue = Settings3.get(lookupStrings[9], 150.0);
        gainField = group.addField(lookupStrings[21], Double.toString(doubleValue), this);
        gainField.addActionListener(this);
        panel.setPadding(10);
      }
      return panel;
    } catch (Exception e) {
      ErrorLog.log(e);
      // The exception is logged and then rethrown, so the caller still sees that building the
      // panel failed.
      throw e;
    }
  }
  /**
   * The setters below write straight to Settings3 without touching the controls or firing an
   * event.
   */
  public void setSliderValue( double value ) {
    try {
      Settings3.put(lookupStrings[1], value);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  public void setFrequency( double value ) {
    try {
      Settings3.put(lookupStrings[12], value);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  public void setEnabledCheck( boolean value ) {
    try {
      Settings3.put(lookupStrings[14], value);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  public void setGainCheck( boolean value ) {
    try {
      Settings3.put(lookupStrings[0], value);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  /**
   * Runs in three steps: read the settings, compute and store a per-trace value with threshold
   * flags, then plot and merge the flags. Failures are reported through `succeeded` and
   * `errorMessage` instead of being thrown.
   */
  protected void process( DataTable data ) throws Exception {
    try {
      currentData = data;
      double duration = Settings3.get(lookupStrings[1], 100.0);
      double thresholdFreq = Settings3.get(lookupStrings[12], 10.0);
      var hasThreshold = Settings3.get(lookupStrings[14], true);
      // The magnitude is checked, so 3.5 fails while -5 passes; on failure the method returns
      // before any column is added.
      if (Math.abs(duration) < 4.0) {
        succeeded = false;
        errorMessage = lookupStrings[8];
        return;
      }
      // A new Double column is added on every call; its index is used as the target for the
      // per-trace values.
      var column = data.getColumns().addColumn(lookupStrings[13], lookupStrings[10], ColumnType.Double);
      int traceIndex = 0;
      while (traceIndex < data.getTraceCount()) {
        var trace = data.getTrace(traceIndex);
        if (trace.hasData()) {
          var traceBuffer = trace.getBuffer();
          if (buffer == null || buffer.length != traceBuffer.getLength())
            buffer = new float[traceBuffer.getLength()];
          traceBuffer.read(buffer);
          // Window length in samples is the duration divided by the sample interval, truncated,
          // e.g. 100 / 0.5 gives 200 samples.
          int windowSamples = (int)(duration / traceBuffer.getSampleInterval());
          float frequency = settings.measure(buffer, windowSamples);
          // The measurement is scaled by 100 before it is stored and compared, e.g. 0.25 becomes
          // 25, which exceeds a threshold of 20.
          frequency *= 100.0F;
          trace.getValues().set(column, frequency);
          // The flag is cleared first so a hit from an earlier call does not carry over.
          trace.thresholdHit = false;
          if (hasThreshold && frequency > thresholdFreq)
            trace.thresholdHit = true;
        }
        traceIndex++;
      }
      double buffersize = Settings3.get(lookupStrings[9], 150.0);
      var hasGain = Settings3.get(lookupStrings[0], true);
      // Runs after every trace is measured; the merge below also reads each trace's `marked`
      // field.
      stats.plot(data, hasGain, buffersize);
      // The merge runs only if the table already has this column. It ORs the existing flag with
      // the threshold hit and `marked`, according to the two settings, so flags that are already
      // set are never cleared.
      if (data.getColumns().hasColumn(lookupStrings[13], lookupStrings[11])) {
        // `column` is reused here and now points at the flag column rather than the value column
        // added above.
        column = data.getColumns().indexOf(lookupStrings[13], lookupStrings[11]);
        traceIndex = 0;
        while (traceIndex < data.getTraceCount()) {
          var itemTrace = data.getTrace(traceIndex);
          var flag = itemTrace.getValues().getFlag(column);
          if (hasThreshold)
            flag = flag || itemTrace.thresholdHit;
          if (hasGain)
            flag = flag || itemTrace.marked;
          itemTrace.getValues().setFlag(column, flag);
          traceIndex++;
        }
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      succeeded = false;
      errorMessage = exception.getMessage();
    }
  }
  public int getChannelCount() {
    return 1;
  }
  /**
   * Only channel 0 exists; it reports data once process has stored a table.
   */
  public boolean hasData( int ch ) throws Exception {
    try {
      if (ch != 0)
        return false;
      else
        return currentData != null;
    } catch (Exception e) {
      throw e;
    }
  }
  public String getLabel( int ch ) throws Exception {
    try {
      if (ch == 0)
        return lookupStrings[7];
      else
        return lookupStrings[6];
    } catch (Exception e) {
      throw e;
    }
  }
  @Override
  public DataTable getData( int ch ) throws Exception {
    try {
      if (ch == 0)
        return currentData;
      else
        return null;
    } catch (Exception e) {
      throw e;
    }
  }

    private static final String[] lookupStrings;
    // decodes the XOR-masked string table
    static
    {
        // The loop fills the 23 entries in order. The default branch, reached first with phase -1,
        // writes index 0, and each later phase n writes its index and sets phase n+1. Phase 21
        // writes index 22, publishes the array and leaves both loops.
        String[] strings = new String[23];
        String decString = "";
        int currentIndex = 0;
        int decodePhase = -1;

        decode:
        while (true)
        {
            int previousPhase = decodePhase;
            char[] chars = decString.toCharArray();
            int charIndex = 0;
            int limit = chars.length;
            // a one-character string is decoded before the first length check
            boolean lengthChecked = limit != 1;

            while (true)
            {
                if (!lengthChecked)
                {
                    // The XOR key cycles by character position modulo 5, e.g. position 7 gives 7 %
                    // 5 = 2 and key 47.
                    char decodedChar = chars[charIndex];
                    int key;

                    switch (charIndex % 5)
                    {
                        case 0: key = 89; break;
                        case 1: key = 95; break;
                        case 2: key = 47; break;
                        case 3: key = 100; break;
                        default: key = 60; break;
                    }

                    chars[charIndex] = (char)(decodedChar ^ key);
                    ++charIndex;
                    lengthChecked = true;
                    continue;
                }

                // Once every character has been processed, the decoded text is interned and stored
                // according to the phase that was current when this pass began.
                if (limit <= charIndex)
                {
                    String decoded = new String(chars).intern();
                    switch (previousPhase)
                    {
                        case 0:
                            strings[currentIndex] = decoded;
                            currentIndex = 2;
                            decodePhase = 1;
                            decString = "";
                            break;

                        case 1:
                            strings[currentIndex] = decoded;
                            currentIndex = 3;
                            decodePhase = 2;
                            decString = "";
                            break;

                        case 2:
                            strings[currentIndex] = decoded;
                            currentIndex = 4;
                            decodePhase = 3;
                            decString = "";
                            break;

                        case 3:
                            strings[currentIndex] = decoded;
                            currentIndex = 5;
                            decodePhase = 4;
                            decString = "";
                            break;

                        case 4:
                            strings[currentIndex] = decoded;
                            currentIndex = 6;
                            decodePhase = 5;
                            decString = "";
                            break;

                        case 5:
                            strings[currentIndex] = decoded;
                            currentIndex = 7;
                            decodePhase = 6;
                            decString = "";
                            break;

                        case 6:
                            strings[currentIndex] = decoded;
                            currentIndex = 8;
                            decodePhase = 7;
                            decString = "";
                            break;

                        case 7:
                            strings[currentIndex] = decoded;
                            currentIndex = 9;
                            decodePhase = 8;
                            decString = "";
                            break;

                        case 8:
                            strings[currentIndex] = decoded;
                            currentIndex = 10;
                            decodePhase = 9;
                            decString = "";
                            break;

                        case 9:
                            strings[currentIndex] = decoded;
                            currentIndex = 11;
                            decodePhase = 10;
                            decString = "";
                            break;

                        case 10:
                            strings[currentIndex] = decoded;
                            currentIndex = 12;
                            decodePhase = 11;
                            decString = "";
                            break;

                        case 11:
                            strings[currentIndex] = decoded;
                            currentIndex = 13;
                            decodePhase = 12;
                            decString = "";
                            break;

                        case 12:
                            strings[currentIndex] = decoded;
                            currentIndex = 14;
                            decodePhase = 13;
                            decString = "";
                            break;

                        case 13:
                            strings[currentIndex] = decoded;
                            currentIndex = 15;
                            decodePhase = 14;
                            decString = "";
                            break;

                        case 14:
                            strings[currentIndex] = decoded;
                            currentIndex = 16;
                            decodePhase = 15;
                            decString = "";
                            break;

                        case 15:
                            strings[currentIndex] = decoded;
                            currentIndex = 17;
                            decodePhase = 16;
                            decString = "";
                            break;

                        case 16:
                            strings[currentIndex] = decoded;
                            currentIndex = 18;
                            decodePhase = 17;
                            decString = "";
                            break;

                        case 17:
                            strings[currentIndex] = decoded;
                            currentIndex = 19;
                            decodePhase = 18;
                            decString = "";
                            break;

                        case 18:
                            strings[currentIndex] = decoded;
                            currentIndex = 20;
                            decodePhase = 19;
                            decString = "";
                            break;

                        case 19:
                            strings[currentIndex] = decoded;
                            currentIndex = 21;
                            decodePhase = 20;
                            decString = "";
                            break;

                        case 20:
                            strings[currentIndex] = decoded;
                            currentIndex = 22;
                            decodePhase = 21;
                            decString = "";
                            break;

                        case 21:
                            strings[currentIndex] = decoded;
                            lookupStrings = strings;
                            // Assigning lookupStrings only here, on the labelled break, keeps the
                            // final static field assigned exactly once.
                            break decode;

                        default:
                            strings[currentIndex] = decoded;
                            currentIndex = 1;
                            decodePhase = 0;
                            decString = "";
                            break;
                    }

                    // Leaving the inner loop restarts the outer loop, which reads the next source
                    // text and phase.
                    break;
                }

                // Sends the next pass back to the XOR branch, so each character is decoded only
                // after the length check has passed.
                lengthChecked = false;
            }
        }
    }
}
