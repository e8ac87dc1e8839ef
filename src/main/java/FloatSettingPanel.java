/*
 * Keeps one numeric setting, edited in a text field, and passes it as the second argument to
 * SampleFilter.apply over every trace of a data table. createPanel builds the field once from the
 * stored value (default 20). Pressing Enter in the field or a value-change callback calls
 * applyValue, which parses the field, stores the result and fires a change event. process reads
 * the stored value and filters each trace buffer in place through a reused float array, then
 * exposes the table as its single output slot.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FloatSettingPanel extends PluginBase implements ValueListener, ActionListener {
	protected DataTable dataSet = null;
	/**
	 * This is a scratch array shared across traces and runs; it is reallocated only when a buffer
	 * length differs.
	 */
	protected float[] samples = null;
	/**
	 * One filter instance serves every trace and every run.
	 */
	protected SampleFilter smoother = new SampleFilter(32);
	protected BasePanel panel;
	protected JTextField valueField;
	
	public FloatSettingPanel() {
		try {
			this.id = TEXTS[8];
			this.title = TEXTS[7];
			this.description = TEXTS[6];
			this.configurable = true;
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	@Override
	public String getTitle() {
		return TEXTS[5];
	}
	
	public void onValueChanged(Object context) {
		try {
			this.applyValue(true);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent ex) {
		try {
			this.applyValue(true);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	protected void applyValue(boolean notifyChange) {
		try {
			// The text field exists only after createPanel, so there is nothing to parse before
			// that.
			if (this.panel == null)
				return;
			
			final String key = TEXTS[3];					
			// The parsed double is narrowed to float before it is stored.
			float value = (float)FieldParser.readDouble(this.valueField, 20.0, 10.0, 200.0);
			
			Settings3.put(key, value);
			if (notifyChange)
				fireEvent(this, TEXTS[2]);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	@Override
	public void refresh() {
		try {
			if (this.panel == null)
				return;
			
			this.applyValue(false);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	@Override
	public boolean hasSettings() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try {
			// The panel is built once, so later calls return the same field and do not register
			// the listener again.
			if (this.panel == null) {
				this.panel = new BasePanel(Orientation.Vertical, 0, null);			
				
				final String key = TEXTS[3];					
				float value = (float)Settings3.get(key, 20.0);
				
				this.valueField = new JTextField(Float.toString(value));
				this.valueField.addActionListener(this);
				
				JLabel label = new JLabel(TEXTS[4]);
				this.panel.addComponent(label, 0);
				this.panel.addComponent(this.valueField, 0);
				this.panel.addGap(10);
			}
				
			return this.panel;
		} catch (Exception error) {
			ErrorLog.log(error);
			throw error;
		}
	}
	
	protected void process(DataTable data) throws Exception {
		// The flag is read once. If it is nonzero, the loop stops after the first trace, whether
		// or not that trace had data.
		int flag = Config4.flag;
		
		try {
			this.dataSet = data;						
			final String key = TEXTS[3];				
			float value = (float)Settings3.get(key, 20.0);
			
			for (int i=0; i < data.getTraceCount(); ++i) {
				Trace trace = data.getTrace(i);
				if (trace.hasData()) {
					Buffer samples = trace.getBuffer();
					// For traces of 1024 and then 512 samples, the array is allocated at 1024 and
					// then replaced with a 512 array. The null check covers the first use.
					if (this.samples == null)
						this.samples = new float[samples.getLength()];
					
					if (this.samples.length != samples.getLength())
						this.samples = new float[samples.getLength()];
					
					// Samples are read out, filtered in place, and then written back over the same
					// buffer with the full length.
					samples.read(this.samples);
					this.smoother.apply(this.samples, value);							
					samples.write(this.samples, this.samples.length);
				}
				
				if (flag != 0)
					break;
			}
		} catch (Exception error) {
			// Traces filtered before the exception stay modified; only the failure state and
			// message are set.
			ErrorLog.log(error);
			this.succeeded = false;
			this.errorMessage = error.getMessage();
		}
	}

	public int getSlotCount() {
		return 1;
	}

	/**
	 * Only slot 0 exists; it reports data once process has stored a table.
	 */
	public boolean hasData(int index) throws Exception {
		switch (index) {
			case 0: return this.dataSet != null;
			default: return false;
		}
	}

	public String getName(int index) throws Exception {
		switch (index) {
			case 0: return TEXTS[1];
			default: return TEXTS[0];
		}
	}

	@Override
	public DataTable getData(int index) throws Exception {
		switch (index) {
			case 0: return this.dataSet;
			default: return null;
		}
	}
	
	private static final String[] TEXTS;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] texts = new String[9];
		
		for (int index = 0; index < encoded.length; ++index) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			
			// Each entry is XOR-ed with a key that repeats every five characters
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 93;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 113;
						break;
					case 3:
						key = 70;
						break;
					default:
						key = 95;
						break;
				}
				
				chars[pos] = (char)(chars[pos] ^ key);
				++pos;
			}
			
			// Interning makes equal decoded entries share one String instance.
			texts[index] = (new String(chars)).intern();
		}
		
		TEXTS = texts;
	}
}
