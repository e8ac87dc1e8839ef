/*
 * A processing plugin that rescales each trace of a spectrum by a gain taken from a sliding window
 * of absolute sample values, with a settings panel for the window width and exponent. The slider
 * and the text field both go through applySmoothing, which stores both values in Settings3 and
 * fires an event under SettingKey. process later reads the same two settings, so the panel and the
 * processing share state only through Settings3. The processed table is kept in spectrum and
 * offered as the plugin's single output channel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SmoothingPanel extends PluginBase implements ValueListener, ActionListener
{
	public SmoothingPanel()
	{	try
		{	Config = PluginConfig;
			title = label;
			category = Category;
			enabled = true;
		}
		catch(Exception ee) { ErrorLog.log(ee); }
	}

	@Override
	public String getTitle()
	{	return Title;
	}

	public void onValueChanged(Object sender)
	{	try
		{	applySmoothing(true);
		}
		catch(Exception ee) { ErrorLog.log(ee); }
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{	try
		{	if(e.getSource() == valueField) applySmoothing(true);
		}
		catch(Exception ee) { ErrorLog.log(ee); }
	}

	/**
	 * Only a user edit passes save as true and fires the change event. refresh passes false, so it
	 * copies the current controls into Settings3 without notifying listeners. The panel check
	 * keeps slider and valueField from being read before createPanel has built them.
	 */
	protected void applySmoothing(boolean save)
	{	try
		{	if(panel == null) return;
			int power = FieldParser.parse(valueField,2,1,20);
			try
			{	Settings3.put(SettingPower,power);
				Settings3.put(SettingWidth,slider.getValue());
				if(save)
				{	fireEvent(this,SettingKey);
				}
			}
			finally {}
		}
		catch(Exception ee) { ErrorLog.log(ee); }
	}

	@Override
	public void refresh()
	{	try
		{	if(panel == null) return;
			applySmoothing(false);
		}
		catch(Exception ee) { ErrorLog.log(ee); }
	}

	@Override
	public boolean hasSettings()
	{	return true;
	}

	/**
	 * The panel is built once and then reused. The controls start from the stored settings, and
	 * their defaults of 50.0 and 2 match the ones process uses.
	 */
	@Override
	public JComponent createPanel() throws Exception
	{	try
		{	if(panel == null)
			{	panel = new BasePanel(Orientation.Vertical,0,null);

				double width = Settings3.get(SettingWidth,50.0);
				slider = new ValueSlider(this,null,WidthTitle,0,width,1.0,500.0);
				slider.setDecimal(false);
				LayoutUtil.configure(slider,-1,null,true);
				panel.addComponent(slider,0);
			
				FormGrid form = panel.addGrid(3,0);

				int power = Settings3.get(SettingPower,2);
				valueField = new JTextField(Integer.toString(power));
				valueField.addActionListener(this);
				form.addRow(1,new JLabel(LabelPower),valueField);

				panel.addGap(10);
			}

			return panel;
		}
		catch(Exception ee)
		{	ErrorLog.log(ee); throw ee;
		}
	}

	/**
	 * Runs on every trace that has data, in place, and writes each result back to its own buffer.
	 * On a failure it records succeeded and errorMessage rather than throwing, so traces already
	 * written stay changed.
	 */
	protected void process(DataTable spectrum) throws Exception
	{	boolean firsthalf = DebugFlags.verbose;

		try
		{	this.spectrum = spectrum;

			int power = Settings3.get(SettingPower,2);
			double width = Settings3.get(SettingWidth,50.0);

			for(int ic = 0; ic < spectrum.getTraceCount() && (ic == 0 || !firsthalf); ic++)
			{	Trace trace = spectrum.getTrace(ic);
				
				if(!trace.hasData()) continue;
	
				Buffer buffer = trace.getBuffer();
				// The scratch arrays are shared across traces and calls, and are reallocated only
				// when a buffer's length differs from theirs.
				try
				{	if(values == null) values = new float[buffer.getLength()];
				}
				finally {}
				try
				{	if(values.length != buffer.getLength()) values = new float[buffer.getLength()];
				}
				finally {}
				try
				{	if(averages == null) averages = new float[buffer.getLength()];
				}
				finally {}
				try
				{	if(averages.length != buffer.getLength()) averages = new float[buffer.getLength()];
				}
				finally {}

				buffer.read(values);

				// The width setting is converted from sample-interval units into a count of
				// samples. For example, a width of 50.0 with an interval of 0.5 gives 100, which
				// makes lengthAdd 200. Very short widths are raised to 2.
				int sideLength = Math.max(2,(int)(width / buffer.getSampleInterval()));
				int lengthAdd = sideLength * 2;
				for(int ii = 0; ii < Math.min(lengthAdd, values.length); ii++)
				{	averages[ii] = 0.0f;
					if(firsthalf) break;
				}
				for(int ii = lengthAdd; ii < values.length; ii++)
				{	averages[ii] = Math.abs(values[ii]);	
					if(firsthalf) break;
				}

				// scale each sample by (windowed sum / running total)^power, never below 0.2
				double wa = 0.0;
				double wb = 1e-40;
				for(int ii = 0; ii < Math.min(sideLength, values.length); ii++)
				{	wa += averages[ii];
					wb += averages[ii];
					if(firsthalf) break;
				}
				for(int ii = sideLength; ii < values.length; ii++)
				{	wa = wa - averages[ii - sideLength] + averages[ii];
					wb += averages[ii];
					double k = Math.max(Math.pow(wa / wb,power),0.2);
					values[ii] *= (float)k;
					if(firsthalf) break;
				}

				buffer.write(values,values.length);
			}
		}
		catch(Exception ee)
		{	ErrorLog.log(ee);
			succeeded = false;
			errorMessage = ee.getMessage();
		}

		if(Constants.IsDebug != 0) DebugFlags.verbose = !firsthalf;
	}

	public int getChannelCount()
	{	return 1;
	}

	/**
	 * Reports a spectrum only on channel 0, and only after process has stored one.
	 */
	public boolean hasSpectrum(int channel) throws Exception
	{	try
		{	if(channel != 0) return false;
			return spectrum != null;
		}
		finally {}
	}

	public String getLabel(int channel) throws Exception
	{	try
		{	return channel == 0 ? SpectrumLabel : SpectrumDescription;
		}
		finally {}
	}

	@Override
	public DataTable getData(int channel) throws Exception
	{	try
		{	return channel == 0 ? spectrum : null;
		}
		finally {}
	}

	protected BasePanel panel;
	protected ValueSlider slider;
	protected JTextField valueField;

	protected DataTable spectrum = null;
	protected float[] values = null;
	protected float[] averages = null;

	private static final String[] strings;
	// XOR-decoded string table
	static
	{	
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int is = 0; is < encoded.length; is++)
		{	char[] chars = encoded[is].toCharArray();
			for(int ic = 0; ic < chars.length; ic++)
			{	int key;
				switch(ic % 5)
				{	case 0:
					{	key = 58;
					}
					break;
					case 1:
					{	key = 33;
					}
					break;
					case 2:
					{	key = 5;
					}
					break;
					case 3:
					{	key = 80;
					}
					break;
					default:
					{	key = 1;
					}
				}
				chars[ic] = (char)(chars[ic] ^ key);
			}
			strings[is] = new String(chars).intern();
		}
	}	
	/**
	 * Each constant reads a fixed index of strings, so reordering the table changes which text
	 * each constant gets.
	 */
	protected static final String PluginConfig = strings[8];
	protected static final String Category = strings[6];
	protected static final String label = strings[7];
	protected static final String Title = strings[10];
	protected static final String SpectrumLabel = strings[4];
	protected static final String SpectrumDescription = strings[5];
	protected static final String SettingWidth = strings[1];
	protected static final String WidthTitle = strings[3];
	protected static final String SettingPower = strings[2];
	protected static final String LabelPower = strings[0];
	protected static final String SettingKey = strings[9];
}
