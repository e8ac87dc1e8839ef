/*
 * A horizontal split pane with a control column on the left and a WaveformPanel2 on the right,
 * which plots two traces chosen by key from a TraceData set. setDataSet updates the status label.
 * When data is present it goes on to reloadLists, which fills both selectors and calls
 * refreshPlot. refreshPlot fetches each chosen trace, optionally runs it through TraceFilter, and
 * hands it to the plot. Selector changes, the checkbox, the gain field and the load button all
 * lead back to fresh trace data. The range slider only rescales the plot, and the radio buttons
 * and toggle button only change how the plot shows its two traces.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This one object is registered as the listener for its buttons, selectors, slider and the event
 * bus, so each handler must tell sources apart by comparing the sender.
 */
public class TraceViewPanel extends JSplitPane 
	implements RefreshListener, ActionListener, ItemListener, ChangeListener3 {
	protected WaveformPanel2 plot;
	protected JButton loadButton;
	protected ColumnSelector topField = new ColumnSelector();
	protected ColumnSelector bottomField = new ColumnSelector();
	protected JLabel statusLabel = new JLabel(strings[3], SwingConstants.CENTER);
	protected RangeSlider rangeSlider;
	protected JCheckBox filterCheckBox;
	protected JTextField gainField;

	protected TraceFilter processor = new TraceFilter();
	
	protected JRadioButton toggleRadio = new JRadioButton(strings[0]);
	protected JRadioButton sideBySideRadio = new JRadioButton(strings[1]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected JButton toggleButton = new JButton(strings[2]);
	
	/**
	 * Null means nothing is loaded, and every refresh method checks it first.
	 */
	protected TraceData dataSet = null;
	public TraceData getDataSet() {return dataSet;}
		
	/**
	 * These values are stored in plot.visibleTrace by the toggle button. They match the slot
	 * indices 0 and 1 that refreshPlot passes to plot.setTrace.
	 */
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	
	/**
	 * Passing null shows the no-data status in red. Otherwise the whole chain runs: title, both
	 * key lists, then the plot.
	 */
	public void setDataSet(TraceData dataSet) {
		try {
			this.dataSet = dataSet;
			refreshTitle();
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}

	
	/**
	 * Construction errors are only logged, so a failure can leave one side of the split empty.
	 */
	public TraceViewPanel() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
	        plot = new WaveformPanel2(this);

	        JComponent controls = this.buildControls();
	        
			this.setLeftComponent(controls);
			this.setRightComponent(plot);
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}
	
	/**
	 * Returns null if any step throws, after logging the error.
	 */
	protected JComponent buildControls() {
		try {
			int w1 = 0;
			BasePanel main = new BasePanel(Orientation.Vertical, 3, null);
			
			BasePanel np = main.addPanel(w1, strings[8],0);
			statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			np.addComponent(statusLabel,10);
			
			FormGrid grid = main.addGrid(w1,strings[4],0);
			int nextRow = 0;
			loadButton = new JButton(strings[9]);
			loadButton.addActionListener(this);
			grid.add(loadButton, nextRow, 1, 0.0, 10.0);
			nextRow++;

			
			grid.add(new JLabel(strings[14]), nextRow, 0, 0.0, 0.0);
			grid.add(topField, nextRow, 1, 0.0, 10.0);
			nextRow++;
			
			grid.add(new JLabel(strings[6]), nextRow, 0, 0.0, 0.0);
			grid.add(bottomField, nextRow, 1, 0.0, 10.0);
			nextRow++;

			

			// Selector changes arrive in onChange, whose non-slider branch calls refreshPlot.
			topField.getNotifier().addListener(this);
			bottomField.getNotifier().addListener(this);
			
			rangeSlider = new RangeSlider(strings[12],strings[5]);
			rangeSlider.getChangeNotifier().addListener(this);
			rangeSlider.setValues(250, 600);
			main.addComponent(rangeSlider,0);



			// The checkbox and the gain field (when Enter is pressed) both fall into the final
			// else of actionPerformed and refresh the plot.
			filterCheckBox = new JCheckBox(strings[15]);
			filterCheckBox.addActionListener(this);
			gainField = new JTextField(strings[11]);
			gainField.addActionListener(this);

			np = main.addPanel(Orientation.Horizontal, 3, strings[7],0);
			np.addComponent(filterCheckBox,0);
			np.addComponent(new JLabel(strings[10]),0);
			np.addComponent(gainField, 10);
			
			
			np = main.addPanel(w1, strings[13],0);

			np.addComponent(toggleRadio, 0);
			np.addComponent(toggleButton,0);
			np.addGap(12);
			np.addComponent(sideBySideRadio,0);

			toggleRadio.addActionListener(this);
			toggleButton.addActionListener(this);
			sideBySideRadio.addActionListener(this);
			// Toggle mode starts selected. The ButtonGroup keeps the two radios mutually
			// exclusive.
			toggleRadio.setSelected(true);

			radioGroup.add(toggleRadio);
			radioGroup.add(sideBySideRadio);

			EventBus.getInstance().addListener(this);
			main.addGlue(10);
			LayoutUtil.configure(main, -2, null, true);
			return main;
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}
	
	/**
	 * Returns null when no data set is loaded, the key is unknown, or an exception is logged. With
	 * the filter checkbox clear it returns the stored trace unchanged. Otherwise it returns the
	 * output of two filter passes.
	 */
	public DataTable getProcessedTrace(String key) {
		try {
			AppContext3.verify();
			if (dataSet == null) return null;
			DataTable trace = dataSet.getTrace(key);
			
			if (trace == null) return null;
			if (!filterCheckBox.isSelected()) return trace;
			double gain = FieldParser.readDouble(gainField, 40.0, 20.0, 1000.0);

			/* The filter is applied twice. */
			processor.setGain(gain);
			processor.setInput(trace);
			trace = processor.getOutput(0);
			
			processor.setInput(trace);
			trace = processor.getOutput(0);
	
			return trace;
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}
	
	
	/**
	 * With no data set the plot is cleared. Otherwise both slots are reloaded from the selectors'
	 * current keys before one repaint.
	 */
	protected void refreshPlot() {
		try {
			AppContext3.verify();
			if (dataSet == null) {
				plot.clear();
				return;
			}
			
			String key = topField.getSelectedValue();
			// A null from getProcessedTrace is passed to the plot unchanged.
			plot.setTrace(0, key,getProcessedTrace(key));
			
			key = bottomField.getSelectedValue();
			plot.setTrace(1, key, getProcessedTrace(key));
			plot.repaint();
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	/**
	 * Both selectors get the same key list. With no data they get empty lists and the plot is not
	 * refreshed here.
	 */
	public void reloadLists() {
		try {
			AppContext3.verify();
			if (dataSet == null) {
				topField.setItems(new ArrayList<String>());
				bottomField.setItems(new ArrayList<String>());
				return;
			}
			ArrayList<String> keys = dataSet.getKeys();
			topField.setItems(keys);
			bottomField.setItems(keys);
			refreshPlot();
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	public void refreshTitle() {
		try {
			AppContext3.verify();
			if (dataSet == null) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(strings[17]);
				return;
			}
			statusLabel.setForeground(Color.blue);
			
			statusLabel.setText(dataSet.getTitle());
			
			reloadLists();
			
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}

	/**
	 * Load reloads the key lists. The two radios switch display mode and enable the toggle button
	 * only in Toggle mode. Any other source refreshes the plot.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == loadButton) {
				reloadLists();
				
			}
			else if (toggleRadio == e.getSource()) {
				toggleButton.setEnabled(true);
				plot.displayMode = DisplayMode.Toggle;
				plot.repaint();
			}
			else if (sideBySideRadio == e.getSource()) {
				toggleButton.setEnabled(false);
				plot.displayMode = DisplayMode.SideBySide;
				plot.repaint();
			}
			else if (toggleButton == e.getSource()) {
				// Each press flips which slot is visible and swaps the button text to match.
				if (plot.visibleTrace == MODE_FIRST) {
					plot.visibleTrace = MODE_SECOND;
					toggleButton.setText(strings[16]);
				}
				else {
					plot.visibleTrace = MODE_FIRST;
					toggleButton.setText(strings[2]);
				}
				plot.repaint();
			}
			else {
				refreshPlot();
			}			
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	/**
	 * The range slider only pushes its mode and bounds into plot.scale and repaints, without
	 * refetching traces. Any other sender refetches both traces.
	 */
	public void onChange(Object sender, Object args) {
		try {
			if (sender == rangeSlider) {
				plot.scale.setRange(
					rangeSlider.getMode(), 
					rangeSlider.getLow(), 
					rangeSlider.getHigh());
				plot.repaint();
			}
			else {
				refreshPlot();
			}
		}
		catch(Exception ex) {ErrorLog.log(ex);}
	}
	
	
	public void itemStateChanged(ItemEvent e) {
		try {
			refreshPlot();
			
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}
	
	
	public void onEvent(AppEvent event, Object sender, Object args) {}

	
	/* UI strings, stored encoded and decoded at class load. */
	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}

	/**
	 * Uses the same position-modulo-5 XOR scheme as the header model, but with its own five masks.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
				case 0: mask = 52; break;
				case 1: mask = 39; break;
				case 2: mask = 121; break;
				case 3: mask = 103; break;
				default: mask = 34; break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}
}
