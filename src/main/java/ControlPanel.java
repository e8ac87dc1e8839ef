/*
 * Lays out a vertical form with a bevelled heading, a three-row grid of value fields and unit
 * combos taken from three UnitChooserPanel rows, and a status label beneath. refresh pulls three
 * columns out of the session's ColumnSchema and loads one into each row, and apply has each row
 * write its settings back. Each row is built with this panel passed in. Errors in every entry
 * point are logged to ErrorLog and never reach the caller.
 */
import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ControlPanel extends BasePanel 
    implements ConfigurablePanel, ChangeListener3 
{

    /**
     * Must be set before refresh runs, since refresh reads session.schema on every call.
     */
    protected AppSession session;

    protected JLabel statusLabel = new JLabel(" ");

    protected UnitChooserPanel rowOne, rowTwo, rowThree;

    public ControlPanel(AppSession s)
    {
        super(Orientation.Vertical,3,null);

        try {

            session = s;

            ColumnSchema d = session.schema;

            JLabel fieldName = new JLabel(labels[3]);

            fieldName.setBorder(BorderFactory.createRaisedBevelBorder());

            addComponent(fieldName,0);

            addGap(30);

            rowOne = new UnitChooserPanel(this);
            rowTwo = new UnitChooserPanel(this);
            rowThree = new UnitChooserPanel(this);

            // Row 0 holds the two column headings over columns 1 and 2. Rows 1 to 3 each put a
            // caption in column 0 beside one chooser's value field and unit combo, in the order
            // rowOne, rowTwo, rowThree.
            FormGrid layout = addGrid(0,0);

            int row = 0;

            layout.add(new JLabel(labels[1]),row,1,1.0,8.0);

            layout.add(new JLabel(labels[0]),row,2,1.0,8.0);

            row++;

            layout.add(new JLabel(labels[5]),row,0,1.0,1.0);

            layout.add(rowOne.valueField,row,1,1.0,8.0);

            layout.add(rowOne.unitCombo,row,2,1.0,8.0);

            row++;

            layout.add(new JLabel(labels[4]),row,0,1.0,1.0);

            layout.add(rowTwo.valueField,row,1,1.0,8.0);

            layout.add(rowTwo.unitCombo,row,2,1.0,8.0);

            row++;

            layout.add(new JLabel(labels[2]),row,0,1.0,1.0);

            layout.add(rowThree.valueField,row,1,1.0,8.0);

            layout.add(rowThree.unitCombo,row,2,1.0,8.0);

            addComponent(statusLabel,0);

            addGlue(10);

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Both arguments are ignored; the call only runs isReady, which in this class always returns
     * true.
     */
    public void onChange(Object src, Object obj)
    {
        try {

            isReady();

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public ChangeNotifier getChangeNotifier()
    {
        return null;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    /**
     * One try block covers all three rows, so an exception from rowOne or rowTwo skips the rows
     * after it.
     */
    @Override
    public void apply()
    {
        try {

            rowOne.applySettings();
            rowTwo.applySettings();
            rowThree.applySettings();

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void onClose()
    {
    }

    @Override
    public void refresh()
    {
        try {

            isReady();
        
            ColumnSchema d = session.schema;

            // All three columns come from the same group key, labels[9]. rowOne gets labels[6],
            // rowTwo labels[8] and rowThree labels[7].
            rowOne.loadSettings(d.getColumn(labels[9],labels[6]));
            rowTwo.loadSettings(d.getColumn(labels[9],labels[8]));
            rowThree.loadSettings(d.getColumn(labels[9],labels[7]));

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * The ten strings are addressed by index, so their order must be kept.
     */
    private static final String labels[] = AppText.a(
        "0VLZB1SPTM0HE48I8M"
      , "0VMIN2DLU-9J9U"
      , "1M[DQa5IYNNRIL8"
      , "1C_RG7WLN2WS32"
      , "1W[G]GC9G7QF1WUS_0"
      , "0FQJM2IAG3JWTS"
      , "0UMFRBWS9GK3P"
      , "0KMVLT!S|5FX2"
      , "1A@4STe_SMVKSOKW]EelCibWBY]Y]aH`"
      , "1SRPI%Y7T+SSIPY/ISHSqQRK\\GcJ"
    );
}
