/*
 * Runs an audio processor over the traces of a data table and then offers that same table as its
 * single output series. For each trace that has data, process reads the trace's buffer into a
 * reusable float array, passes the array to the processor and writes the array back into the same
 * buffer. The series accessors answer only for index 0, and only after process has stored a table.
 * Labels and plugin metadata come from a static strings table built by decode.
 */
import javax.swing.JComponent;

public class DataChannelPanel extends PluginBase implements ValueListener
{
    /**
     * One processor instance is shared by every trace and every call to process.
     */
    protected AudioProcessor sampleBuffer=new AudioProcessor();
    protected DataTable seriesList=null;    
    protected float[] values=null;

    public static boolean verbose=false;
    
    public DataChannelPanel()
    {
        try
        {
        category=strings[3];
        group=strings[2];
        title=strings[4];
        enabled=true;
        } catch (Exception e) { ErrorLog.log(e); }
    }

    @Override
    public String getTitle()
    {
        return strings[5];
    }
   
    public void onValueChanged(Object caller)
    {
    }


    @Override
    public void refresh()
    {
    }

    @Override
    public boolean hasSettings()
    {
        return false;
    }

    @Override
    public JComponent createPanel() throws Exception
    {
       return null;
    }

    protected void process(DataTable series) throws Exception
    {
        boolean verbose=DataChannelPanel.verbose;
        try
        {
            seriesList=series;
            for (int s=0; s<series.getTraceCount(); s++)
            {
                final Trace trace=series.getTrace(s);
                if (trace.hasData())
                {
                    final Buffer buffer=trace.getBuffer();
                    // The array is reused across traces and calls and is reallocated only when a
                    // buffer's length differs. For example, lengths 1024 then 1024 reuse it, and a
                    // following 512 replaces it.
                    if (values==null) values=new float[buffer.getLength()];
                    else if (values.length!=buffer.getLength()) values=new float[buffer.getLength()];
                    buffer.read(values);
                    sampleBuffer.process(values);
                    // Whatever the processor leaves in the array is written back over the buffer's
                    // whole length.
                    buffer.write(values,values.length);
                }
                if (verbose) break;
            }
        } catch (Exception ex) { ErrorLog.log(ex); succeeded=false;errorMessage=ex.getMessage();}
    }

    public int getSeriesCount()
    {
        return 1;
    }

    public boolean hasSeries(int i) throws Exception
    {
        //Check if the series exists
        if (i!=0) return false;
        // Returns false until process has stored a table.
        return (seriesList!=null);
    }

    public String getLabel(int i) throws Exception
    {
        //Return the series label
        if (i==0) return strings[1];
        // Any index other than 0 gets this fallback label.
        return strings[0];
    }

    @Override
    public DataTable getData(int i) throws Exception
    {
        //Return the series on demand
        if (i==0) return seriesList;
        return null;
    }
    
    private final static String[] strings;
    /**
     * Static initialization finishes before any constructor runs, so the constructor can index
     * strings even though the array is declared below it.
     */
    static
    {
        strings=new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XOR each character with a five-value repeating key
    private static String decode(String text)
    {
        // Each character is XORed with a key picked by its index mod 5; for example, index 7 uses
        // key 36. Applying decode twice returns the input, and the result is interned.
        final char[] chars=text.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=53; break;
                case 1: key=89; break;
                case 2: key=36; break;
                case 3: key=42; break;
                default: key=120; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
