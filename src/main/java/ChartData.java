import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

/** A layered velocity model of the project: its layers (Element2) and, per layer, an elevation
 * and a velocity column in the project's two point tables; saved under its name in the
 * layered-models folder. */
public class ChartData
{
    public static int flowState;
    public static int modeFlag;

    public static final double MISSING = -999999.0;
    /** The coordinate columns of the point tables. */
    public static final String X = "X";
    public static final String Y = "Y";

    protected String name = "";
    protected double amount;
    protected ArrayList<Element2> elements = new ArrayList<Element2>();
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<String> units = new ArrayList<String>();
    protected ArrayList<ModelObserver> observers = new ArrayList<ModelObserver>();
    protected PointSelection selection = new PointSelection();
    protected int selectedVertex = -1;
    protected boolean selectedInFirst = true;

    public ChartData()
    {
    }

    /** Opens the saved model of that name (an empty one when there is none). */
    public ChartData(String name)
    {
        this.name = name;
        try
        {
            File file = fileOf(name);
            if (!file.isFile())
                return;
            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(file))
            {
                p.load(in);
            }
            amount = Double.parseDouble(p.getProperty("amount", "0"));
            int count = Integer.parseInt(p.getProperty("count", "0"));
            for (int i = 0; i < count; i++)
            {
                Element2 e = new Element2(ItemType.valueOf(p.getProperty("type." + i)), this);
                e.setFirstOption(Boolean.valueOf(p.getProperty("first." + i)));
                e.setSecondOption(Boolean.valueOf(p.getProperty("second." + i)));
                e.flag = Boolean.parseBoolean(p.getProperty("flag." + i));
                elements.add(e);
            }
            int named = Integer.parseInt(p.getProperty("names", "0"));
            for (int i = 0; i < named; i++)
            {
                names.add(p.getProperty("name." + i, ""));
                units.add(p.getProperty("unit." + i, ""));
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public static ChartData create()
    {
        return new ChartData();
    }

    protected static File fileOf(String name)
    {
        return new File(AppContext3.getInstance().getLayeredModelsFolder(), name);
    }

    public static boolean exists(String name)
    {
        return name != null && name.length() > 0 && fileOf(name).isFile();
    }

    /** The names of the saved models, sorted. */
    public static ArrayList<String> listProjects()
    {
        ArrayList<String> list = new ArrayList<String>();
        String[] files = new File(AppContext3.getInstance().getLayeredModelsFolder()).list();
        if (files != null)
            for (String f : files)
                if (fileOf(f).isFile())
                    list.add(f);
        java.util.Collections.sort(list);
        return list;
    }

    public void save() throws Exception
    {
        Properties p = new Properties();
        p.setProperty("amount", Double.toString(amount));
        p.setProperty("count", Integer.toString(elements.size()));
        for (int i = 0; i < elements.size(); i++)
        {
            Element2 e = elements.get(i);
            p.setProperty("type." + i, e.getType().name());
            p.setProperty("first." + i, String.valueOf(e.getFirstOption()));
            p.setProperty("second." + i, String.valueOf(e.getSecondOption()));
            p.setProperty("flag." + i, String.valueOf(e.getFlag()));
        }
        p.setProperty("names", Integer.toString(names.size()));
        for (int i = 0; i < names.size(); i++)
        {
            p.setProperty("name." + i, names.get(i));
            p.setProperty("unit." + i, units.get(i));
        }
        File file = fileOf(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            p.store(out, null);
        }
    }

    public String getProjectName()
    {
        return name;
    }

    /** Names the model and saves it under that name. */
    public void setName(String name)
    {
        try
        {
            this.name = name;
            save();
            fireChanged();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public void dispose()
    {
        observers.clear();
    }

    // layers

    public int layerCount()
    {
        return elements.size();
    }

    public Element2 getElement(int index)
    {
        return elements.get(index);
    }

    public void addElement(Element2 element)
    {
        elements.add(element);
        fireChanged();
    }

    public int indexOf(Element2 element)
    {
        return elements.indexOf(element);
    }

    // the point tables

    public DataTable2 getFirstTable() throws Exception
    {
        return AppContext3.getInstance().getPrimaryTable();
    }

    public DataTable2 getSecondTable() throws Exception
    {
        return AppContext3.getInstance().getSecondaryTable();
    }

    protected DataTable2[] tables() throws Exception
    {
        return new DataTable2[] {getFirstTable(), getSecondTable()};
    }

    /** The column of the point tables that holds this property of that layer. */
    public String columnName(int layer, LayerProperty property)
    {
        return name + property.name() + layer;
    }

    /** Tells the views of this model when a column of a point table changed. */
    public ChartData getColumnNotifier()
    {
        return this;
    }

    public void columnChanged(DataTable2 table, String column)
    {
        fireChanged(column);
    }

    /** Sets the column to v in both tables, adding it where it is missing. */
    public void fillColumn(String column, double v) throws Exception
    {
        for (DataTable2 t : tables())
        {
            if (t == null)
                continue;
            int c = t.hasColumn(column) ? t.columnIndex(column) : t.addColumn(column, ColumnType.Double);
            for (int row = 0; row < t.getRowCount(); row++)
                t.setValue(row, c, v);
        }
    }

    /** Adds d to every value of the column in both tables. */
    public void offsetColumn(String column, double d) throws Exception
    {
        for (DataTable2 t : tables())
        {
            if (t == null || !t.hasColumn(column))
                continue;
            int c = t.columnIndex(column);
            for (int row = 0; row < t.getRowCount(); row++)
                t.setValue(row, c, t.getDouble(row, c) + d);
        }
    }

    /** Limits the column to [min, max] in both tables; the flag says what becomes of a value
     * outside. */
    public void clampColumn(String column, double min, double max, RangeFlag flag) throws Exception
    {
        for (DataTable2 t : tables())
        {
            if (t == null || !t.hasColumn(column))
                continue;
            int c = t.columnIndex(column);
            for (int row = 0; row < t.getRowCount(); row++)
            {
                double v = t.getDouble(row, c);
                if (v >= min && v <= max)
                    continue;
                if (flag == RangeFlag.NotUsed)
                    t.setValue(row, c, v < min ? min : max);
                else if (flag == RangeFlag.SetMissing)
                    t.setValue(row, c, MISSING);
            }
        }
    }

    /** The mean of the column values within [min, max] over both tables. */
    public double meanInRange(String column, double min, double max) throws Exception
    {
        double sum = 0;
        int count = 0;
        for (DataTable2 t : tables())
        {
            if (t == null || !t.hasColumn(column))
                continue;
            int c = t.columnIndex(column);
            for (int row = 0; row < t.getRowCount(); row++)
            {
                double v = t.getDouble(row, c);
                if (v >= min && v <= max)
                {
                    sum += v;
                    count++;
                }
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** The range of the column over both tables, missing values left out. */
    public BoundsAccumulator getBounds(String column)
    {
        BoundsAccumulator bounds = new BoundsAccumulator();
        try
        {
            for (DataTable2 t : tables())
            {
                if (t == null || !t.hasColumn(column))
                    continue;
                int c = t.columnIndex(column);
                for (int row = 0; row < t.getRowCount(); row++)
                {
                    double v = t.getDouble(row, c);
                    if (v != MISSING)
                        bounds.add(v);
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return bounds;
    }

    /** The range of all layer elevations. */
    public BoundsAccumulator getOverallBounds()
    {
        BoundsAccumulator bounds = new BoundsAccumulator();
        for (int i = 0; i < elements.size(); i++)
            bounds.addAll(getBounds(columnName(i, LayerProperty.Elevation)));
        return bounds;
    }

    /** Sets the property of the layer to value on the rows the settings choose: all rows, or
     * those flagged in the chosen group column. */
    public void setLayerValue(SelectionSettings settings, Element2 track, LayerNode node, double value)
    {
        try
        {
            String column = columnName(indexOf(track), node.getProperty());
            String group = null;
            if (settings != null && settings.selectedIndex >= 1)
            {
                if (settings.primary)
                    group = ColumnNames.primaryName(settings.selectedIndex);
                else if (settings.secondary)
                    group = ColumnNames.secondaryName(settings.selectedIndex);
                else if (settings.tertiary)
                    group = ColumnNames.tertiaryName(settings.selectedIndex);
            }
            for (DataTable2 t : tables())
            {
                if (t == null)
                    continue;
                if (group != null && !t.hasColumn(group))
                    continue;
                int c = t.hasColumn(column) ? t.columnIndex(column) : t.addColumn(column, ColumnType.Double);
                int g = group == null ? -1 : t.columnIndex(group);
                for (int row = 0; row < t.getRowCount(); row++)
                    if (g < 0 || t.getDouble(row, g) != 0)
                        t.setValue(row, c, value);
            }
            fireChanged();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    // named result columns (a calibration's output), shown on the maps after the layers

    public ArrayList<String> getNames()
    {
        return new ArrayList<String>(names);
    }

    /** The unit of a known result column, else blank. */
    public String getUnit(String layer)
    {
        int i = names.indexOf(layer);
        return i < 0 ? "" : units.get(i);
    }

    /** Records the result column under its unit, or changes the unit of a known one, and saves. */
    public void renameLayer(String layer, String unit)
    {
        try
        {
            if (layer == null || layer.length() == 0)
                return;
            int i = names.indexOf(layer);
            if (i < 0)
            {
                names.add(layer);
                units.add(unit);
            }
            else
                units.set(i, unit);
            save();
            fireChanged();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    // maps

    /** The column a map shows for that layer (key) and property (index). */
    public String getLabel(int key, int index)
    {
        return columnName(key, LayerProperty.values()[index]);
    }

    /** A map layer of the named table coloured by the column. */
    public Layer2 getLayer(String table, String column)
    {
        return Constants.createLayer(table, column);
    }

    public void setSelectedVertex(int index, Boolean first)
    {
        selectedVertex = index;
        selectedInFirst = first;
        selection.shardSelected = !first;
        selection.index = index;
        fireChanged();
    }

    public PointSelection getSelection()
    {
        return selection;
    }

    public int getShardCount() throws Exception
    {
        DataTable2 t = getSecondTable();
        return t == null ? 0 : t.getRowCount();
    }

    public int getOverallCount() throws Exception
    {
        DataTable2 t = getFirstTable();
        return t == null ? 0 : t.getRowCount();
    }

    // observers

    public void addObserver(ModelObserver observer)
    {
        if (observer != null && !observers.contains(observer))
            observers.add(observer);
    }

    protected void fireChanged()
    {
        fireChanged(null);
    }

    protected void fireChanged(String message)
    {
        for (ModelObserver o : new ArrayList<ModelObserver>(observers))
        {
            try
            {
                o.onChanged(this, message);
            }
            catch (Exception e)
            {
                ErrorLog.log(e);
            }
        }
    }
}
