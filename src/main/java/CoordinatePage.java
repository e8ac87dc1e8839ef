/** The import page of one group's coordinates (X, Y, elevation): where each lies in the trace
 * header and how it is stored. */
public class CoordinatePage extends BasePanel implements ConfigurablePanel, ChangeListener3
{
    /**
     * The order sets each coordinate's grid row and its index in controls and DEFAULT_INDEX.
     */
    public static final String[] COORDINATES = {"X", "Y", "Elevation"};
    /**
     * One default per coordinate in COORDINATES order, used only when refresh has to add a missing
     * column.
     */
    protected static final int[] DEFAULT_INDEX = {72, 76, 44};

    protected String layerName;
    protected AppSession session;
    protected ValueControl[] controls = new ValueControl[COORDINATES.length];

    public CoordinatePage(String layerName, AppSession session)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.layerName = layerName;
            this.session = session;
            FormGrid grid = addGrid(0, layerName, 0);
            for (int i = 0; i < COORDINATES.length; i++)
            {
                controls[i] = new ValueControl(this);
                grid.placeLabel(COORDINATES[i], i, 0);
                grid.add(controls[i].first, i, 1, 1.0, 8.0);
                grid.add(controls[i].second, i, 2, 1.0, 8.0);
                grid.add(controls[i].third, i, 3, 1.0, 8.0);
                grid.add(controls[i].fourth, i, 4, 1.0, 8.0);
            }
            addGlue(10);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void onChange(Object source, Object arg)
    {
    }

    /** Shows the group's coordinate fields, adding those the layout lacks. */
    @Override
    public void refresh()
    {
        try
        {
            for (int i = 0; i < COORDINATES.length; i++)
            {
                // refresh changes the schema as well as the view: a missing coordinate column is
                // added with Int and Double types, its default index and FillMode.None. After it
                // runs, all three coordinates exist.
                Settings4 column = session.schema.getColumn(layerName, COORDINATES[i]);
                if (column == null)
                    column = session.schema.addColumn(layerName, COORDINATES[i], ColumnType.Int, ColumnType.Double, DEFAULT_INDEX[i], FillMode.None, 1);
                // Binds each control to its schema column, so refresh must run before the controls
                // hold anything.
                controls[i].setValue(column);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void apply()
    {
        for (ValueControl control : controls)
            control.refresh();
    }
}
