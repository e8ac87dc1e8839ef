import javax.swing.JComponent;

public class SettingsPanel4 extends PluginBase implements ValueListener
{
	protected DataTable sample=null;
	protected float[] buffer=null;

	protected BasePanel panel;

	protected ValueSlider timeSlider;
	protected ValueSlider levelSlider;

	private static final String[] strings;
	//decodes the obfuscated string table
	static {
		String[] encoded={"³\u000E¨\u007F©Ùh£8¨ä","¥4¨ø¦í","ÉÜÔØò","ÂãÔ¬šÇ¤Ý¾àžÔ§³Ú¿õ°§","Ó»ÇÃç","ÚåÇË","«Ïž¬«","Õ¶æÈğ£ÍÌ","óä«","®öùœÅ","Úé¯åõÎ£°é¯å","ãÀÌºïºôÌ­Íö“÷¿Å"};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int mask;
				switch(i%5)
				{
					case 0: mask=53; break;
					case 1: mask=81; break;
					case 2: mask=58; break;
					case 3: mask=25; break;
					default: mask=98; break;
				}
				chars[i]=(char)(chars[i]^mask);
			}
			strings[n]=new String(chars).intern();
		}
	}
	public SettingsPanel4()
	{
		try
		{
			attributeName=strings[3];
			title=strings[1];
			description=strings[2];
			allowMultipleInstances=true;
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}
	@Override
	public String getTitle()
	{
		return strings[6];
	}
	public void onValueChanged(Object arg)
	{
		try
		{
			refresh();
			fireEvent(this,strings[0]);
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}
	@Override
	public void refresh()
	{
		try
		{
			if(panel==null)
				return;
			Settings3.put(strings[3],timeSlider.getValue());
			Settings3.put(strings[9],levelSlider.getValue());
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}
	@Override
	public boolean hasSettings()
	{
		return true;
	}
	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			if(panel==null)
			{
				panel=new BasePanel(Orientation.Vertical,0,null);

				double timeValue=Settings3.get(strings[3],2000.0);
				double levelValue=Settings3.get(strings[9],2000.0);
				
				timeSlider=new ValueSlider(this,null,strings[10],0,timeValue,100.0,30000.0);
				levelSlider=new ValueSlider(this,null,strings[11],0,levelValue,0.0,10000.0);
				timeSlider.setEditable(false);

				LayoutUtil.configure(timeSlider,-1,null,true);
				LayoutUtil.configure(levelSlider,-1,null,true);
				panel.addComponent(timeSlider,0);
				panel.addComponent(levelSlider,0);
				panel.setPadding(10);
			}
			return panel;
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
			throw error;
		}
	}
	protected void process(DataTable value) throws Exception
	{
		boolean savedFlag=ControlFlags.checkFlag;
		try
		{
			sample=value;

			double timeValue=Settings3.get(strings[3],2000.0);
			double levelValue=Settings3.get(strings[9],2000.0);

			if(Math.abs(timeValue)<0.001)
			{
				succeeded=false;
				errorMessage=strings[7];
				return;
			}

			boolean bestFound=PlotHelper.findBest(sample,timeValue,levelValue);
			if(!bestFound)
			{
				succeeded=false;
				errorMessage=strings[8];
			}
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
			succeeded=false;
			errorMessage=error.getMessage();
		}
		if(AppContext3.checkCounter!=0)
			ControlFlags.checkFlag=(savedFlag ? false : true);
	}
	public int getChannelCount()
	{
		return 1;
	}
	public boolean hasSample(int index) throws Exception
	{
		try
		{
			if(index==0)
				return(sample!=null);
			return false;
		}
		catch(Exception error)
		{
			throw error;
		}
	}
	public String getLabel(int index) throws Exception
	{
		try
		{
			if(index==0)
				return strings[5];
			return strings[4];
		}
		catch(Exception error)
		{
			throw error;
		}
	}
	@Override
	public DataTable getData(int index) throws Exception
	{
		try
		{
			if(index==0)
				return sample;
			return null;
		}
		catch(Exception error)
		{
			throw error;
		}
	}
}
