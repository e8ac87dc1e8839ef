/*
 * Filters every data-bearing trace in an incoming table using four stored settings: window size,
 * strength, a smooth flag and an invert flag. createPanel builds the sliders and checkboxes once
 * from those settings. Each control change calls refresh, which copies the control values back
 * into settings, and then fires an event. process reads the settings, turns the window size into a
 * sample count per trace, and runs AudioProcessor.filter in place through a reused float array. It
 * keeps the table so getData can return it. Setting keys and labels all come from the static
 * strings table, which the language fills before any constructor runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

// ----------------------------------------------------------------------------------
// Class FilterOptionsPanel
//
public class FilterOptionsPanel extends PluginBase implements ValueListener, ActionListener
{
	protected AudioProcessor processor = new AudioProcessor();
	/**
	 * Holds the last table given to process. Until process runs, getData(0) returns null and
	 * isTrackPresent(0) returns false.
	 */
	protected DataTable tracks = null; 
	/**
	 * Scratch array shared by all traces, replaced only when a trace's buffer length differs from
	 * its current length.
	 */
	protected float[] samples = null;
	
	/**
	 * Stays null until createPanel runs; refresh uses that null to skip saving.
	 */
	protected BasePanel container;
	protected ValueSlider sizeSlider;
	protected ValueSlider strengthSlider;
	protected JCheckBox smoothBox;
	protected JCheckBox invertBox;
	
	
	/**
 	 * Class constructor.
 	 */
	
	public FilterOptionsPanel()
	{
		// Seeds defaults before any panel exists: size 50, strength 2, both flags off.
		// createPanel, refresh and process use the same keys, so they must stay in step.
		try
		{
			typeName = strings[4];
			title = strings[4];
			group = strings[3];
			configurable = true;
			
			settings.setValue(strings[0], 50.0);
			settings.setValue(strings[1], 2.0);
			settings.setValue(strings[5], false);
			settings.setValue(strings[2], false);
		}
		catch (Exception ex)
		{			
			ErrorLog.log(ex);
		}
	}
	
	
	/**
	 * Return the title.
	 */
	
	@Override
	public String getTitle()
	{
		return strings[10];
	}	
		
	
	/**
	 * Set the window size.
	 * 
	 * @param size Window size.
	 */
	
	public void setWindowSize(double size)
	{
		try
		{
			// Only a lower bound applies: 5 is stored as 20, while 120 is stored unchanged.
			size = Math.max(20.0, size);			
			settings.setValue(strings[0], size);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	
	/**
	 * Called when a slider value is changed.
	 * 
	 * @param obj Slider object.
	 */
	
	public void onValueChanged(Object obj)
	{
		try
		{
			// Settings are saved before the event fires, so listeners read the new slider values.
			refresh();
			fireEvent(this, strings[6]);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	
	/**
	 * Called when an action is taken on a checkbox. 
	 * 
	 * @param e Event.
	 */
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Checkbox clicks follow the same save-then-notify order as slider changes.
			refresh();
			fireEvent(this, strings[6]);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}		
	}
	
	
	/**
	 * Return if this configurable can be applied (editable).
	 */	
	
	@Override
	public boolean hasSettings()
	{
		return true;
	}

	
	/**
	 * Return the panel.
	 */
	
	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			// Builds the controls only once; later calls return the same container, so listeners
			// are never attached twice.
			if (container == null)
			{
				container = new BasePanel(Orientation.Vertical, 0, null);
			
				// The size slider starts at the stored value, spans 12 to 400, and shows whole
				// numbers.
				double size = settings.getDouble(strings[0], 50.0);
				sizeSlider = new ValueSlider(this, null, strings[9], 0, size, 12.0, 400.0);
				sizeSlider.setDecimal(false);
				LayoutUtil.configure(sizeSlider, -1, null, true);
									
				// The strength slider spans 1 to 50 and allows decimals.
				double strength = settings.getDouble(strings[1], 2.0);
				strengthSlider = new ValueSlider(this, null, strings[1], 0, strength, 1.0, 50.0);
				strengthSlider.setDecimal(true);
				LayoutUtil.configure(strengthSlider, -1, null, true);
			
				smoothBox = new JCheckBox(strings[7]);
				smoothBox.addActionListener(this);
				smoothBox.setSelected(settings.getValue(strings[5], false));
				
				invertBox = new JCheckBox(strings[8]);
				invertBox.addActionListener(this);
				invertBox.setSelected(settings.getValue(strings[2], false));
			
				container.addComponent(sizeSlider, 0);			
				container.addComponent(strengthSlider, 0);
				container.addComponent(smoothBox, 0);
				container.addComponent(invertBox, 0);
				container.addGap(10);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			// Unlike the other methods, this one logs and then rethrows, so the host sees panel
			// build failures.
			throw ex;
		}
		
		return container;
	}

	
	/**
	 * Save settings.
	 */
	
	@Override
	public void refresh()
	{
		try
		{
			// Before createPanel the control fields are null, so this return avoids dereferencing
			// them and leaves settings untouched.
			if (container == null)
				return;
			
			settings.setValue(strings[0], sizeSlider.getValue());
			settings.setValue(strings[1], strengthSlider.getValue());
			settings.setValue(strings[5], smoothBox.isSelected());
			settings.setValue(strings[2], invertBox.isSelected());			
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	
	/**
	 * Process track data.
	 * 
	 * @param table Source table.
	 */
	
	protected void process(DataTable table) throws Exception
	{
		boolean verbose = DataChannelPanel.verbose;
    	
		try
        {	
			tracks = table;
    	
	    	// Falls back to 200 here, not the 50 used by the constructor and the panel.
	    	double size = settings.getDouble(strings[0], 200.0);
	    	float strength = (float)settings.getDouble(strings[1], 2.0);
	    	boolean smooth = settings.getValue(strings[5], false);
	    	boolean invert = settings.getValue(strings[2], false);
	    	// Scales strength by 0.01, so the default 2.0 reaches the filter as 0.02.
	    	float filterStrength = 0.01f * strength;
	    
	       	// Windows under 4 in magnitude mark the run as failed before any trace is modified.
	       	if (Math.abs(size) < 4.0)       	
	    	{
	       		succeeded = false;
	       		errorMessage = strings[11];
	    		return;
	    	}
	    	
	    	for (int x=0; x<table.getTraceCount(); x++)
	    	{
	    		Trace track = table.getTrace(x);
	    		
	    		if (track.hasData())
	    		{
		    		Buffer buffer = track.getBuffer();
		    		
		    		// The array is allocated on first use and reused afterwards unless the next
		    		// trace has a different length.
		    		if (samples == null)
		    			samples = new float[buffer.getLength()];
		    			
		    		if (samples.length != buffer.getLength())
		    			samples = new float[buffer.getLength()];
		    		
		    		buffer.read(samples);	    				    		
		    		// Window length in samples is size divided by the sample interval, truncated:
		    		// a size of 50 with an interval of 0.5 gives 100. The smooth flag is passed
		    		// negated.
		    		processor.filter(samples, filterStrength, (int)(size / buffer.getSampleInterval()), !smooth, invert);
		    		
		    		// Writing back into the same buffer changes the table in place, so getData
		    		// returns the filtered data.
		    		buffer.write(samples, samples.length);
	    		}
	    		
	    		// With verbose set, the loop stops after the first trace and increments the
	    		// counter once.
	    		if (verbose)
	    		{
	    			ARM.counter++;
	    			break;
	    		}
	    	}
        }
		catch (Exception ex)
		{			
			// A failure stops the loop; traces already written keep their filtered data.
			ErrorLog.log(ex);
			succeeded = false;
			errorMessage = ex.getMessage();
		}		
	}	
	
		
	/**
	 * Get the total number of inputs.
	 */
	
	public int getInputCount()
	{
		return 1;
	}
	
	
	/**
	 * Get if a track is present.
	 * 
	 * @param index Track index.
	 */

	public boolean isTrackPresent(int index) throws Exception
	{
		// Only input 0 exists, matching getInputCount.
		if (index != 0)
			return false;
		
		return tracks != null;
	}
		
	
	/**
	 * Get a source track name.
	 *
	 * @param index Source track index.
	 */
	
	public String getInputName(int index) throws Exception
	{
		if (index == 0)
			return strings[13];
		
		return strings[12];	
	}
	
	
	/**
	 * Get a track.
	 * 
	 * @param index Track index.
	 */
	
	@Override
	public DataTable getData(int index) throws Exception
	{							
		if (index == 0)
			return tracks;
		
		return null;		
	}		
	
	
	// Encrypted string table
	private static final String[] strings;
	
	/**
	 * Fills the 14 slots at class load. Each outer pass transforms the current text one character
	 * at a time, interns the result, and stores it at index. The switch on step then chooses the
	 * next slot. step starts at -1, so the default branch fills slot 0. Cases 0 to 11 fill slots 1
	 * to 12, and case 12 fills slot 13 and publishes the table.
	 */
	static
	{
		String[] table = new String[14];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		
		outer:
		while (true)
		{
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] data = chars;
			int skip;
			
			// A one-character input starts by transforming. Other lengths check for the end first,
			// then alternate between the end check and transforming one character.
			if (length == 1)
				skip = 0;
			else
				skip = 1;
			
			while (true)
			{
				if (skip == 0)
				{
					// Decode one character per pass
					char[] work = data;
					int at = pos;
					
					while (true)
					{
						char c = work[at];
						int key;
						
						// The key depends on the position modulo 5, so positions 0 and 5 share a
						// key.
						switch (pos % 5)
						{
							case 0:
								key = 109;
								break;
								
							case 1:
								key = 39;
								break;
								
							case 2:
								key = 99;
								break;
								
							case 3:
								key = 21;
								break;
								
							default:
								key = 76;
								break;
						}
						
						work[at] = (char)(c ^ key);
						pos++;
						
						if (end != 0)
							break;
						
						work = data;
						at = end;
					}
					
					skip = 1;
					continue;
				}
				
				// Once pos reaches end, every character has been transformed and the array becomes
				// the value for the current slot.
				if (end <= pos)
				{
					String value = new String(data).intern();
					
					switch (current)
					{
						case 0:
							target[index] = value;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
							
						case 1:
							target[index] = value;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
							
						case 2:
							target[index] = value;
							target = table;
							index = 4;
							encoded = "";
							step = 3;
							continue outer;
							
						case 3:
							target[index] = value;
							target = table;
							index = 5;
							encoded = "";
							step = 4;
							continue outer;
							
						case 4:
							target[index] = value;
							target = table;
							index = 6;
							encoded = "";
							step = 5;
							continue outer;
							
						case 5:
							target[index] = value;
							target = table;
							index = 7;
							encoded = "";
							step = 6;
							continue outer;
							
						case 6:
							target[index] = value;
							target = table;
							index = 8;
							encoded = "";
							step = 7;
							continue outer;
							
						case 7:
							target[index] = value;
							target = table;
							index = 9;
							encoded = "";
							step = 8;
							continue outer;
							
						case 8:
							target[index] = value;
							target = table;
							index = 10;
							encoded = "";
							step = 9;
							continue outer;
							
						case 9:
							target[index] = value;
							target = table;
							index = 11;
							encoded = "";
							step = 10;
							continue outer;
							
						case 10:
							target[index] = value;
							target = table;
							index = 12;
							encoded = "";
							step = 11;
							continue outer;
							
						case 11:
							target[index] = value;
							target = table;
							index = 13;
							encoded = "";
							step = 12;
							continue outer;
							
						case 12:
							target[index] = value;
							strings = table;
							break outer;
							
						default:
							target[index] = value;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				
				skip = 0;
			}
		}
	}
}
