/*
 * Stores an azimuth and an elevation angle in Settings3 from two sliders, and rotates a data table
 * by those angles. createPanel builds the sliders once, seeded from the stored values (0 and 45
 * degrees by default). Slider, item and action callbacks all go through applyAngles, which writes
 * both values back and fires a change event. process reads the stored degrees, converts them to
 * radians, sets them on the shared Rotation3D and applies it to the table, which becomes the
 * single output slot. Errors are logged, and in process they also mark the run as failed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class AngleSettingPanel extends PluginBase implements ChangeListener3, ActionListener, ValueListener, ItemListener {
	protected DataTable dataSet = null;
	protected BasePanel panel;
	protected ValueSlider azimuthSlider;
	protected ValueSlider elevationSlider;
	/**
	 * One rotation object is reused across runs; process overwrites its angles each time before
	 * applying it.
	 */
	protected Rotation3D rotation = new Rotation3D();
		
	public AngleSettingPanel() {
		try {
			this.id = TEXTS[0];
			this.title = TEXTS[0];
			this.description = TEXTS[1];
			this.configurable = true;
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	@Override
	public String getTitle() {
		return TEXTS[8];
	}
	
	public void onValueChanged(Object context) {
		try {
			this.applyAngles(true);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * Passing false stores the slider values without firing the event, which is how refresh syncs
	 * settings. The sliders are null until createPanel runs, so a call before then throws, and
	 * that exception is caught and logged here.
	 */
	protected void applyAngles(boolean notifyChange) {
		try {
			Settings3.put(TEXTS[3], this.azimuthSlider.getValue());
			Settings3.put(TEXTS[2], this.elevationSlider.getValue());
			if (notifyChange)
				fireEvent(this, TEXTS[7]);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			this.applyAngles(true);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	public void onChange(Object sender, Object data) {
	}
	
	@Override
	public void actionPerformed(ActionEvent ex) {
		try {
			this.applyAngles(true);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	@Override
	public void refresh() {
		try {
			// The sliders exist only after createPanel, so there is nothing to read until the
			// panel is built.
			if (this.panel == null)
				return;
			
			this.applyAngles(false);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public boolean hasSettings() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try {
			// The panel is built once and the same instance is returned afterwards, so the sliders
			// are not duplicated.
			if (this.panel == null) {
				this.panel = new BasePanel(Orientation.Vertical, 0, null);
				
				// Seeding from the stored values makes the sliders reopen at the last applied
				// angles.
				final double aziValue = Settings3.get(TEXTS[3], 0.0);
				final double elvValue = Settings3.get(TEXTS[2], 45.0);
								
				this.azimuthSlider = new ValueSlider(this, null, TEXTS[4],
					0, aziValue, 0.0, 360.0);
				this.azimuthSlider.setInverted(false);
				this.elevationSlider = new ValueSlider(this, null, TEXTS[4],
					0, elvValue, 0.0, 180.0);
				this.elevationSlider.setInverted(true);
							
				this.panel.addComponent(this.azimuthSlider, 0);
				this.panel.addComponent(this.elevationSlider, 0);
				this.panel.addGap(10);
				LayoutUtil.configure(this.panel, -2, null, true);
			}
				
			return this.panel;
		} catch (Exception error) {
			ErrorLog.log(error);
			throw error;
		}
	}

	protected void process(DataTable data) throws Exception {
		// The counter value is captured before the run; the step at the end sets it to this value
		// plus one, not to its current value plus one.
		int flag = RuntimeFlags.counter;
		
		try {
			this.dataSet = data;
			final double aziValue = Settings3.get(TEXTS[3], 0.0);
			final double elvValue = Settings3.get(TEXTS[2], 45.0);
			// Degrees are converted to radians; for example, 90 gives 2π·90/360 = π/2 ≈ 1.571, and
			// the defaults 0 and 45 give 0 and π/4.
			final double aziRad = 2.0 * Math.PI * aziValue / 360.0;
			final double elvRad = 2.0 * Math.PI * elvValue / 360.0;			
			this.rotation.setAngles(aziRad, elvRad, true);
			// The rotation is applied to the incoming table itself, and that same table is what
			// getData returns.
			this.dataSet.applyRotation(this.rotation);
		} catch (Exception error) {
			ErrorLog.log(error);
			this.succeeded = false;
			this.errorMessage = error.getMessage();
		}
		
		if (AppContext3.flag != 0)
			RuntimeFlags.counter = ++flag;
	}

	public int getSlotCount() {
		return 1;
	}

	/**
	 * Only slot 0 exists; it reports data once process has stored a table, and any other index
	 * gives false.
	 */
	public boolean hasData(int index) throws Exception {
		switch (index) {
			case 0: return this.dataSet != null;
			default: return false;
		}
	}

	public String getName(int index) throws Exception {
		switch (index) {
			case 0: return TEXTS[6];
			default: return TEXTS[5];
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
						key = 98;
						break;
					case 1:
						key = 2;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 78;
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
