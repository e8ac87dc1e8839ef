/*
 * A plugin that smooths every trace of a data table in place with a SpectrumSmoother, configured
 * from four level thresholds and a window size kept in settings. createPanel builds the text
 * fields once, seeded from settings. Pressing Enter in any field, or a value-change notice, runs
 * applySettings, which reads the fields, writes them back to settings and fires an event. process
 * reads the same settings keys, so the panel affects processing only through settings, and the
 * processed table is exposed as the single output layer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
*  Tool that runs every trace of a document through a smoother, using
*  four level thresholds and a window size that are kept in the settings.
*/
public class ScaleControlTool extends PluginBase implements ValueListener
	,ActionListener
{
	//-- Construction  -----------------------------------------------------

	public ScaleControlTool()
	{
		try
		{
			title = strings[0];
			description = strings[2];
			group = strings[1];
			// The smoother is given the levels object once here, and process later updates that
			// same object instead of passing new levels.
			smoother.setSource(levels);
			enabled = true;
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public String getTitle()
	{ return strings[15]; }


	//-- Event Handling  ----------------------------------------------------

	protected LevelSettings levels = new LevelSettings();
	protected DataTable document = null;
	protected float[] values = null;

	public void onValueChanged(Object source)
	{
		// Passing true makes applySettings fire its change event after saving.
		try { applySettings(true); }
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public void actionPerformed( ActionEvent ev )
	{
		try
		{
			applySettings(true);
		}
		catch( Exception x )
		{
			ErrorLog.log(x);
		}
	}

	protected void applySettings(boolean changed)
	{
		try
		{
			// With no panel there are no fields to read, so stored settings stay as they are.
			if (panel == null)
				return;

			// The thresholds must be read in this order, since each later call takes the value
			// read just before it as an argument.
			float low = (float)FieldParser.readDouble(lowField, 5.0, 0.0, 100.0);
			float midlow = (float)FieldParser.readDouble(midLowField, 10.0, low, 120.0);
			float midhigh = (float)FieldParser.readDouble(midHighField, 35.0, midlow, 140.0);
			float high = (float)FieldParser.readDouble(highField, 45.0, midhigh, 200.0);

			settings.setValue(strings[6], low);
			settings.setValue(strings[5], midlow);
			settings.setValue(strings[4], midhigh);
			settings.setValue(strings[7], high);

			// The default 21 matches createPanel and process, so all three agree when nothing is
			// stored.
			int width = FieldParser.parse(sizeField, 21, 11, 121);
			settings.putInt(strings[3], width);

			// refresh passes false, so copying the fields into settings there fires no event.
			if (changed)
				fireEvent(this, strings[16]);
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public void refresh()
	{
		try
		{
			if (panel == null)
				return;

			applySettings(false);
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public boolean hasSettings()
	{ return true; }

	protected BasePanel panel;
	protected JTextField lowField, midLowField, midHighField, highField;
	protected JTextField sizeField;

	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			// The panel is built only on the first call; later calls return the same instance with
			// its fields as the user left them, not reloaded from settings.
			if (panel == null)
			{
				panel = new BasePanel(Orientation.Vertical, 0, null);
				FormGrid form = panel.addGrid(3, 0);

				int sizeInitial =
					settings.getInt(strings[3], 21);
				float lowInit =
					(float)settings.getDouble(strings[6], 5.0);
				float midLowInit =
					(float)settings.getDouble(strings[5], 10.0);
				float midHighInit =
					(float)settings.getDouble(strings[4], 35.0);
				float highInit =
					(float)settings.getDouble(strings[7], 45.0);

				sizeField = new JTextField(Integer.toString(sizeInitial));
				lowField = new JTextField(Float.toString(lowInit));
				midLowField = new JTextField(Float.toString(midLowInit));
				midHighField = new JTextField(Float.toString(midHighInit));
				highField = new JTextField(Float.toString(highInit));

				sizeField.addActionListener(this);
				lowField.addActionListener(this);
				midLowField.addActionListener(this);
				midHighField.addActionListener(this);
				highField.addActionListener(this);

				form.addRow(0, new JLabel(strings[14]), sizeField);
				form.addRow(1, new JLabel(strings[11]), lowField);
				form.addRow(2, new JLabel(strings[10]), midLowField);
				form.addRow(3, new JLabel(strings[13]), midHighField);
				form.addRow(4, new JLabel(strings[12]), highField);

				panel.addGap(10);

			}

			return panel;
		}
		catch (Exception ex) { ErrorLog.log(ex); throw ex; }
	}

	protected SpectrumSmoother smoother = new SpectrumSmoother();

	protected void process(DataTable doc) throws Exception
	{
		try
		{
			// The table is stored before processing, so getData returns it even if an exception
			// stops the loop partway through.
			document = doc;

			int size = settings.getInt(strings[3], 21);
			float low = (float)settings.getDouble(strings[6], 5.0);
			float midlow = (float)settings.getDouble(strings[5], 10.0);
			float midhigh = (float)settings.getDouble(strings[4], 35.0);
			float high = (float)settings.getDouble(strings[7], 45.0);

			levels.setLevels(low, midlow, midhigh, high);
			smoother.setWindowSize(size);

			for (int ntr=0; ntr<doc.getTraceCount(); ntr++)
			{
				Trace tl = doc.getTrace(ntr);
				if (!tl.hasData())
					continue;

				Buffer buffer = tl.getBuffer();
				// values is reused across traces and calls and reallocated only when a trace's
				// length differs from the current array; for traces of lengths 500, 500 and 800 it
				// is allocated for the first and third.
				if (values == null)
					values = new float[buffer.getLength()];
				else if (values.length != buffer.getLength())
					values = new float[buffer.getLength()];

				buffer.read(values);
				// Damping follows each trace's own sample interval, so it is set inside the loop.
				smoother.setDamping((float) buffer.getSampleInterval());
				// The smoothed samples overwrite values and are written back into the same buffer.
				smoother.convolve(values, values.length);
				buffer.write(values, values.length);
			}

		}
		catch (Exception ex) { ErrorLog.log(ex); succeeded = false; errorMessage = ex.getMessage(); }
	}

	public int getLayerCount() { return 1; }

	public boolean hasDocument(int index)
		throws Exception
	{
		// Only index 0 exists, matching getLayerCount.
		if (index != 0) return false;
		return document != null;
	}

	public String getDescription(int index)
		throws Exception
	{
		if (index == 0) return strings[9];
		else return strings[8];
	}

	@Override
	public DataTable getData(int index)
		throws Exception
	{
		if (index == 0)
			return document;
		else
			return null;
	}

private static final String[] strings;
/**
 * Fills strings once when the class loads by the same XOR-with-cycling-key scheme; state starts at
 * -1 and the loop breaks when it reaches 15, so all 17 slots from 0 to 16 are filled.
 */
static
{
    String buf = "" ;
    int state = -1 ;
    String[] fragments = new String[17] ;
    for (int fragmentIndex = 0;;fragmentIndex++)
    {
        char[] chars = buf.toCharArray();
        for (int idx = 0, stop = chars.length; idx < stop; idx++)
        {
            int key;
            switch (idx % 5)
            {
            case 0: key = 122; break;
            case 1: key = 114; break;
            case 2: key = 53; break;
            case 3: key = 124; break;
            default: key = 94; break;
            }
            chars[idx] ^= key;
        }
        fragments[fragmentIndex] = new String(chars).intern();
        if (state == 15)
            break;
        buf = "";
        state++;
    }
    strings = fragments;
}
}
