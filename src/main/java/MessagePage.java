/*
 * Adds the incoming data table to the application session's message list under a name kept in
 * Settings3. storeValue saves the name under a fixed key. process reads the name back, with a
 * default when none is stored, and adds the table only when the AppContext3 instance reports it is
 * ready. The page starts visible but disabled. Its labels come from a static strings table decoded
 * the same way as in the other plugins, with its own keys.
 */
import javax.swing.JComponent;

public class MessagePage extends PluginBase
{
    protected DataTable series=null;

    public MessagePage()
    {
        try
        {
        category=strings[2];
        group=strings[0];
        title=strings[1];
        visible=true;
        enabled=false;
        } catch (Exception e) { ErrorLog.log(e); }
    }

    @Override
    public String getTitle()
    {
        return strings[6];
    }

    public void storeValue(String text)
    {
        try
        {
            // The key must match the one process reads, strings[3], or the stored name is never
            // found.
            Settings3.put(strings[3],text);
        } catch (Exception e) { ErrorLog.log(e); }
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

    protected void process(DataTable table) throws Exception
    {
        // ExportTool.busy is read once at entry, so a change during the call does not affect the
        // count below.
        boolean bb=ExportTool.busy;
        try
        {

            // The table is stored before the readiness check, so hasSeries and getData report it
            // even when it was not added to the session.
            series=table;

            //Obtain the stored value
            final String name=Settings3.get(strings[3],"");
            
            AppContext3 context=AppContext3.getInstance();
            if (!context.isReady()) return;

            context.getSession().getMessages().add(series, name);

        } catch (Exception ex) { ErrorLog.log(ex); succeeded=false;errorMessage=ex.getMessage();}
        // This line is reached after normal completion or a caught exception. It is skipped by the
        // early return for a context that is not ready, so in that case the count is not raised.
        if (bb) AppContext3.updateCount++;
    }

    public int getSeriesCount()
    {
        return 1;
    }

    public boolean hasSeries(int i) throws Exception
    {
        //Check if the series exists
        if (i!=0) return false;
        return (series!=null);
    }

    public String getLabel(int i) throws Exception
    {
        //Return the series label
        if (i==0) return strings[5];
        return strings[4];
    }

    @Override
    public DataTable getData(int i) throws Exception
    {
        //Return the series on demand
        if (i==0) return series;
        return null;
    }
    
    private final static String[] strings;
    static
    {
        strings=new String[] {
            decode(""),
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
        // The key sequence by index mod 5 is 50, 47, 50, 100, 12; for example, index 3 uses 100.
        final char[] chars=text.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=50; break;
                case 1: key=47; break;
                case 2: key=50; break;
                case 3: key=100; break;
                default: key=12; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
