/*
 * Generates synthetic trace data. For each trace of the input table it reads two coordinate pairs
 * from four columns and writes a sinusoid-derived value for each pair into two more columns. It
 * then rewrites the sample buffer with four damped cosine wavelets, whose times follow from the
 * distance between the pairs and the configured values. Ten text fields feed refresh, which stores
 * the parsed numbers in Settings. process calls refresh, then reads every value back from Settings
 * with fallback defaults, so it still works when no panel was built. Labels, keys and column names
 * all come from lookupStrings, which the static block fills when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Fills each input trace with synthetic direct and refracted arrivals.
 */

public class SpectrumCalculator extends PluginBase
	implements ActionListener {
/**
 * Kept by process so that hasOutput and getData can report and return the same table whose traces
 * process filled in place.
 */
protected DataTable input = null;
protected DataTable resultSet = new DataTable();
protected BasePanel panel = null;
protected JTextField pField, qField, rField, sField, tField, uField;
protected JTextField vField, wField, xField, yField;
/**
 * Working copies of the field values. refresh sets them from the text fields, and process
 * overwrites them from Settings before any computation.
 */
protected double pValue, qValue, rValue, sValue, tValue, uValue;
protected double vValue, wValue, xValue, yValue;

/**
 * lookupStrings is already filled here, because the static initializer runs when the class loads,
 * before any instance is built.
 */
public SpectrumCalculator() {
  try {
    title = lookupStrings[27];
    category = lookupStrings[28];
    description = lookupStrings[26];
    runOnLoad = false;
    preview = false;
  } catch (Exception e) {
    ErrorLog.log(e);
  }
}

@Override
public String getTitle() {
  return lookupStrings[29];
}

@Override
public boolean isBusy() {
  return false;
}

@Override
public double getProgress() {
  return 0;
}

@Override
public DataTable getOutput() {
  return null;
}

@Override
public void refresh(){
  try {
    // Returns with nothing changed until createPanel has built the fields, so process may call
    // this safely before any panel exists.
    if (this.panel == null)
      return;
    // Each read gets three numbers that follow the pattern default, lower, upper. The order of the
    // reads matters: the numbers for q, t, v and w are offsets from the value read just before (p,
    // r, t and v), so moving a read would base those bounds on stale values.
    this.pValue = FieldParser.readDouble(
    	this.pField, 100., 10., 500.);
    this.qValue = FieldParser.readDouble(
    	this.qField, this.pValue + 100.,
    	this.pValue + 10., this.pValue + 1000);
    Settings.put(this.lookupStrings[19], this.pValue);
    Settings.put(this.lookupStrings[23], this.qValue);
    this.rValue = FieldParser.readDouble(
    	this.rField, 3000., 1000., 5000.);
    Settings.put(this.lookupStrings[8], this.rValue);
    this.tValue = FieldParser.readDouble(
    	this.tField, this.rValue + 2000.,
    	this.rValue + 500., this.rValue + 5000.);
    this.sValue = FieldParser.readDouble(
    	this.sField, 200., 100., 3000.);
    Settings.put(this.lookupStrings[7], this.tValue);
    Settings.put(this.lookupStrings[3], this.sValue);
    this.vValue = FieldParser.readDouble(
    	this.vField, this.tValue + 2000.,
    	this.tValue + 500., this.tValue + 5000.);
    this.uValue = FieldParser.readDouble(
    	this.uField, 200., 100., 3000.);
    Settings.put(this.lookupStrings[24], this.vValue);
    Settings.put(this.lookupStrings[1], this.uValue);
    this.wValue = FieldParser.readDouble(
    	this.wField, this.vValue + 2000.,
    	this.vValue + 500., this.vValue + 5000.);
    Settings.put(this.lookupStrings[12], this.wValue);
    this.yValue = FieldParser.readDouble(
    	this.yField, 1000., 300., 2000.);
    this.xValue = FieldParser.readDouble(
    	this.xField, 3000., 2000., 5000.);
    Settings.put(this.lookupStrings[5], this.yValue);
    Settings.put(this.lookupStrings[13], this.xValue);
  }
  catch (Exception e) { ErrorLog.log(e); }
}

@Override
public boolean hasSettings() {
  return true;
}

@Override
public JComponent createPanel() throws Exception {
  try {
    // Builds the panel only once. Later calls return the same component with its bound fields.
    if (this.panel == null) {
      this.panel = BasePanel.create(
      	3, null);
      this.pField = new JTextField(this.lookupStrings[22]);
      this.qField = new JTextField(this.lookupStrings[15]);
      this.rField = new JTextField(this.lookupStrings[6]);
      this.sField = new JTextField(this.lookupStrings[14]);
      this.tField = new JTextField(this.lookupStrings[20]);
      this.uField = new JTextField(this.lookupStrings[14]);
      this.vField = new JTextField(this.lookupStrings[20]);
      this.wField = new JTextField(this.lookupStrings[20]);
      this.xField = new JTextField(this.lookupStrings[20]);
      this.yField = new JTextField(this.lookupStrings[20]);
      // Registering this object means pressing Enter in any field runs actionPerformed, which
      // re-reads all fields and fires an event.
      this.pField.addActionListener(this);
      this.qField.addActionListener(this);
      this.rField.addActionListener(this);
      this.sField.addActionListener(this);
      this.tField.addActionListener(this);
      this.uField.addActionListener(this);
      this.vField.addActionListener(this);
      this.wField.addActionListener(this);
      this.xField.addActionListener(this);
      this.yField.addActionListener(this);
      // The bind defaults match the fallbacks that process passes to Settings.get, so both paths
      // start from the same numbers.
      Settings.bind(this.pField, this.lookupStrings[19],
    	100.);
      Settings.bind(this.qField, this.lookupStrings[23],
    	400.);
      Settings.bind(this.xField, this.lookupStrings[13],
    	3000.);
      Settings.bind(this.yField, this.lookupStrings[5],
    	1500.);
      Settings.bind(this.rField, this.lookupStrings[8],
    	3000.);
      Settings.bind(this.tField, this.lookupStrings[7],
    	5000.);
      Settings.bind(this.sField, this.lookupStrings[3],
    	500.);
      Settings.bind(this.vField, this.lookupStrings[24],
    	7000.);
      Settings.bind(this.uField, this.lookupStrings[1],
    	500.);
      Settings.bind(this.wField, this.lookupStrings[12],
    	10000.);
FormGrid
        section = this.
        panel.addGrid(3, 0);
      int row = 0;
      section.addRow(row++,
        new JLabel(lookupStrings[16]),
        pField);
      section.addRow(row++,
        new JLabel(lookupStrings[4]),
        qField);
      section.addRow(row++,
        new JLabel(lookupStrings[9]),
        rField);
      section.addRow(row++,
        new JLabel(lookupStrings[17]),
        sField);
      section.addRow(row++,
        new JLabel(lookupStrings[18]),
        tField);
      section.addRow(row++,
        new JLabel(lookupStrings[21]),
        uField);
      section.addRow(row++,
        new JLabel(lookupStrings[0]),
        vField);
      section.addRow(row++,
        new JLabel(lookupStrings[10]),
        wField);
      section.addRow(row++,
        new JLabel(lookupStrings[2]),
        xField);
      section.addRow(row++,
        new JLabel(lookupStrings[11]),
        yField);
      this.panel.addGap(10);
      // Runs after every field exists and is bound, so the first read pulls the stored values into
      // the working copies and back into Settings.
      this.refresh();
    }
    return this.panel;
  }
  catch (Exception e) {
    ErrorLog.log(e);
    // Logs the exception and then rethrows it, so the caller still sees the failure.
    throw e;
  }
}

protected void process(DataTable inData)
 throws Exception {
  try {
    this.input = inData;
    this.refresh();
    this.pValue = Settings.get(
    	this.lookupStrings[19], 100.);
    this.qValue = Settings.get(
    	this.lookupStrings[23], 400.);
    this.xValue = Settings.get(
    	this.lookupStrings[13], 3000.);
    this.yValue = Settings.get(
    	this.lookupStrings[5], 1500.);
    this.rValue = Settings.get(
    	this.lookupStrings[8], 3000.);
    this.tValue = Settings.get(
    	this.lookupStrings[7], 5000.);
    this.sValue = Settings.get(
    	this.lookupStrings[3], 500.);
    this.vValue = Settings.get(
    	this.lookupStrings[24], 7000.);
    this.uValue = Settings.get(
    	this.lookupStrings[1], 500.);
    this.wValue = Settings.get(
    	this.lookupStrings[12], 10000.);
    // The sample interval is in milliseconds. addWavelet scales times by 0.001, and the buffer
    // step is set to the same value.
    double dt = 4.;
    // Rounds the length in ms to whole samples. With xValue 3000 and dt 4 this gives 750 samples.
    float[] spec = new float[
    	1 * (int)(0.5 + this.xValue / dt)];
    int k1 = inData.getColumns().indexOf(
    	lookupStrings[32],
    	lookupStrings[31]);
    int k2 = inData.getColumns().indexOf(
    	lookupStrings[32],
    	lookupStrings[30]);
    int k3 = inData.getColumns().indexOf(
    	lookupStrings[32],
    	lookupStrings[33]);
    int k4 = inData.getColumns().indexOf(
    	lookupStrings[34],
    	lookupStrings[31]);
    int k5 = inData.getColumns().indexOf(
    	lookupStrings[34],
    	lookupStrings[30]);
    int k6 = inData.getColumns().indexOf(
    	lookupStrings[34],
    	lookupStrings[33]);
    for (int k = 0;
    	k < inData.getTraceCount(); ++k) {
      Trace trace = inData.getTrace(k);
      // The same array is reused for every trace, so it must be zeroed first. Otherwise wavelets
      // from earlier traces would accumulate.
      for (int l = 0;
      	l < spec.length; ++l)
        spec[l] = 0.F;
      double x1 = trace.getValues().getDouble(k1);
      double z1 = trace.getValues().getDouble(k2);
      double x2 = trace.getValues().getDouble(k4);
      double z2 = trace.getValues().getDouble(k5);
      double dx = x2 - x1;
      double dz = z2 - z1;
      // Straight-line distance between the two pairs. With a distance of 1500 and rValue 3000, the
      // first wavelet sits at 500 ms.
      double ds = Math.sqrt(dx * dx + dz * dz);
      double ray1 = this.sinusoid(x1, z1);
      double ray2 = this.sinusoid(x2, z2);
      // Stores each end's sinusoid value, offset by 5000, into the third column of each group.
      trace.getValues().set(k3, 5000. + ray1);
      trace.getValues().set(k6, 5000. + ray2);
      this.addWavelet(spec, (float)dt, (float)(
      	1000. * ds / this.rValue), 100.F);
      // The later wavelets add one term per end to the distance-over-speed time, so each end
      // contributes its own delay.
      this.addWavelet(spec, (float)dt, (float)(
      	this.lengthTerm(ray1) + this.lengthTerm(ray2) +
      	1000. * ds / this.tValue), 100.F);
      this.addWavelet(spec, (float)dt, (float)(
      	this.secondTerm(ray1) + this.secondTerm(ray2) +
      	1000. * ds / this.vValue), 100.F);
      this.addWavelet(spec, (float)dt, (float)(
      	this.thirdTerm(ray1) + this.thirdTerm(ray2) +
      	1000. * ds / this.wValue), 100.F);
      trace.getBuffer().write(spec, spec.length);
      trace.getBuffer().setStart(0);
      trace.getBuffer().setStep((float)dt);
    }
  }
  catch (Exception e) {
    ErrorLog.log(e);
    // A failure on any trace stops the loop. Traces already processed stay rewritten.
    this.succeeded = false;
    this.errorMessage = e.getMessage();
  }
}

// adds a damped cosine wavelet centred on time tt (ms) to every sample
protected void addWavelet(float[] p, float dt,
 float tt, float zz) {
  try {
    float height0 = 0.007F;
    float t0 = 0.012F;
    for (int k = 0; k < p.length; ++k) {
      // The absolute value makes the wavelet symmetric about tt. For tt 500 and dt 4, sample 125
      // gets zz, and sample 126 gets t = 0.004 s and about 100·cos(0.571)·exp(−1/3) ≈ 60.
      float t = (float)Math.abs(0.001 *
      	(tt - k * dt));
      double b = Math.exp(-t / t0);
      float amp = zz * (float)(
      	Math.cos(t / height0) * b);
      p[k] += amp;
    }
  }
  catch (Exception e) { ErrorLog.log(e); }
}

protected double sinusoid(double x, 
 double y) {
  try {
    double length = 2500.;
    // The result swings between pValue and qValue with a period of 2500 in y and ignores x. For p
    // = 100 and q = 400 the mean is 250 and dv is 150, so y = 625 yields 400.
    double dv = 0.5 * (this.qValue - this.pValue);
    return 0.5 * (this.qValue + this.pValue) +
      dv * Math.sin(2. * Math.PI * y / length);
  } catch (Exception e) { ErrorLog.log(e); }
  return 400.;
}

/**
 * Adds the three ratios a/r, s/t and u/v, scaled by 1000.
 */
protected double sumRatios(
 double a) {
  try {
    return 1000. * (
    	a / this.rValue +
        this.sValue / this.tValue +
        this.uValue / this.vValue);
  } catch (Exception e) { ErrorLog.log(e); }
  return 0.;
}

/**
 * Computes 1000·a·√(t²−r²)/(t·r). For a = 250, t = 5000 and r = 3000 the root is 4000, giving
 * about 66.7. If t < r, Math.sqrt returns NaN without throwing, so the fallback of 20 is not
 * returned.
 */
protected double lengthTerm(double a) {
  try {
    return 1000. * a *
    	Math.sqrt(this.tValue *
          this.tValue -
          this.rValue * this.rValue) /
    	(this.tValue * this.rValue);
  } catch (Exception e) { ErrorLog.log(e); }
  return 20.;
}

/**
 * Has the same form as lengthTerm but against vValue, plus a second such term for sValue between t
 * and v.
 */
protected double secondTerm(
 double a) {
  try {
    return 1000. * a *
    	Math.sqrt(this.vValue *
          this.vValue -
          this.rValue * this.rValue) /
    	(this.vValue * this.rValue) +
    	1000. * this.sValue *
          Math.sqrt(
    	    this.vValue * this.vValue -
    	    this.tValue * this.tValue) /
    	  (this.vValue * this.tValue);
  } catch (Exception e) { ErrorLog.log(e); }
  return 20.;
}

/**
 * Extends the same pattern to wValue, with three terms: a against r, s against t, and u against v.
 */
protected double thirdTerm(
 double a) {
  try {
    return 1000. * a *
    	Math.sqrt(this.wValue *
          this.wValue -
          this.rValue * this.rValue) /
    	(this.wValue * this.rValue) +
    	1000. * this.sValue *
          Math.sqrt(
    	    this.wValue * this.wValue -
    	    this.tValue * this.tValue) /
    	  (this.wValue * this.tValue) +
    	1000. * this.uValue *
    	  Math.sqrt(
    	    this.wValue * this.wValue -
    	    this.vValue * this.vValue) /
    	  (this.wValue * this.vValue);
  } catch (Exception e) { ErrorLog.log(e); }
  return 20.;
}

@Override
public void actionPerformed(
 ActionEvent ae) {
  try {
    this.refresh();
    fireEvent(this, this.lookupStrings[25]);
  } catch (Exception e) { ErrorLog.log(e); }
}

public int getOutputCount() {
  return 1;
}

/**
 * Only port 0 exists, and it has data once process has stored an input table.
 */
public boolean hasOutput(int port)
 throws Exception {
  try {
    if (port != 0)
      return false;
    return this.input != null;
  } catch (Exception e) { throw e; }
}

public String getOutputName(int port)
 throws Exception {
  try {
    if (port == 0)
      return this.lookupStrings[35];
    return this.lookupStrings[36];
  } catch (Exception e) { throw e; }
}

/**
 * Returns the input table itself, because process writes its results into that table's traces.
 */
@Override
public DataTable getData(
 int port)
 throws Exception {
  try {
    if (port == 0)
      return this.input;
    return null;
  } catch (Exception e) { throw e; }
}

private static final String[] lookupStrings; static {
// the strings are stored XOR-masked with a repeating five-value key
String[] encoded = {
  "", "", "", "", "", "", "", "", "", "",
  "", "", "", "", "", "", "", "", "", "",
  "", "", "", "", "", "", "", "", "", "",
  "", "", "", "", "", "", ""
};
int[] key = { 6, 60, 118, 45, 35 };
String[] decoded = new String[encoded.length];
for (int index = 0; index < encoded.length; index++) {
  char[] chars = encoded[index].toCharArray();
  for (int c = 0; c < chars.length; c++)
    chars[c] = (char)(chars[c] ^ key[c % 5]);
  decoded[index] = new String(chars).intern();
}
lookupStrings = decoded;}
}
