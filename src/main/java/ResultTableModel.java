/*
 * Adapts a DataTable2 to Swing's table model, so a JTable can show its column names and cell text.
 * Rows are capped by a cell budget, and a null source yields zero rows and columns. Failures while
 * reading names or cells are logged and shown as the constant empty.
 */
import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel
{
    protected DataTable2 dataSource;
    private static final String empty=decode("");

    public ResultTableModel(DataTable2 dataSource)    
    {
         // The source is kept as given and never replaced.
         this.dataSource=dataSource;
    }
    
    @Override
    public String getColumnName(int column)
    {
        try
        {
            return dataSource.getColumnName(column);
        } catch (Exception e) { ErrorLog.log(e); return empty; }
    }
 
    @Override
    public int getRowCount()
    {
        try
        {
        if (dataSource==null)
            return 0;
    
        //Limit the max number of cells
        final double maxCells=1000000000;
        // Dividing by columns plus one keeps rows times (columns+1) at or under 1e9. For example,
        // 9 columns allow 1e9/10 = 100,000,000 rows.
        final double maxRows=maxCells/(1+dataSource.getColumnCount());
        // The double-to-int cast truncates. Any exception in this method returns 0 without
        // logging.
        return Math.min(dataSource.getRowCount(),(int)maxRows);
        } catch (Exception e) { return 0; }
    }
    
    @Override
    public int getColumnCount()
    {
        if (dataSource==null)
            return 0;
        return dataSource.getColumnCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        try
        {
            // Row and column indexes are passed straight through to the source's getText.
            return dataSource.getText(rowIndex,columnIndex); 
        } catch (Exception e) { ErrorLog.log(e); return empty; }
    }

    // XOR each character with a five-value repeating key
    private static String decode(String text)
    {
        // The key sequence by index mod 5 is 84, 65, 110, 20, 89.
        final char[] chars=text.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=84; break;
                case 1: key=65; break;
                case 2: key=110; break;
                case 3: key=20; break;
                default: key=89; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
