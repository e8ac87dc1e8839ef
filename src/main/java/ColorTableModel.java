/*
 * Keeps four parallel lists, one entry per row, holding a header column's label, whether its
 * values are shown, its colour and its marker shape. setData appends rows only for labels it has
 * not seen and never removes any, so a column's settings carry over from one shot to the next. A
 * JTable reads and edits the lists through the model methods. Every edit first fires a cell update
 * for the table and then tells the notifier's listeners, so the views that draw the marks can
 * refresh.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** The header columns of a shot, each with whether its values are marked on the traces, the
 * colour and the marker shape they are marked with; tells its listeners of each edit. */
public class ColorTableModel extends AbstractTableModel
{
    protected static final Color[] COLORS = {Color.RED, Color.BLUE, Color.GREEN.darker(), Color.MAGENTA, Color.ORANGE};

    /**
     * names, shown, colors and shapes are parallel: index i of each describes row i, so they must
     * always grow together.
     */
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<Boolean> shown = new ArrayList<Boolean>();
    protected ArrayList<Color> colors = new ArrayList<Color>();
    protected ArrayList<String> shapes = new ArrayList<String>();
    protected ChangeNotifier notifier = new ChangeNotifier();

    public static ColorTableModel create()
    {
        return new ColorTableModel();
    }

    public ChangeNotifier getNotifier()
    {
        return notifier;
    }

    /** Lists the shot's header columns; a column listed before keeps its settings. */
    public void setData(DataTable shot)
    {
        ColumnSet columns = shot.getColumns();
        for (int i = 0; i < columns.getColumnCount(); i++)
        {
            String name = columns.groups.get(i) + " " + columns.names.get(i);
            if (names.contains(name))
                continue;
            names.add(name);
            shown.add(Boolean.FALSE);
            // Picks by the list size after the add, so the first new row gets COLORS[1] (blue),
            // the fifth COLORS[0] (red) and the sixth blue again.
            colors.add(COLORS[names.size() % COLORS.length]);
            shapes.add(MarkerShape.values()[0].toString());
        }
        fireTableDataChanged();
    }

    @Override
    public int getRowCount()
    {
        return names.size();
    }

    @Override
    public int getColumnCount()
    {
        return 4;
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return column == 1 ? Boolean.class : column == 2 ? Color.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        // The label column is read-only; the other three are edited through setValueAt.
        return column > 0;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        switch (column)
        {
            case 0: return names.get(row);
            case 1: return shown.get(row);
            case 2: return colors.get(row);
            default: return shapes.get(row);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        if (column == 1)
            shown.set(row, (Boolean) value);
        else if (column == 2)
            colors.set(row, (Color) value);
        else if (column == 3)
            shapes.set(row, String.valueOf(value));
        // Fires for any column, including 0 where nothing is set; JTable only calls setValueAt on
        // cells that isCellEditable allows.
        fireTableCellUpdated(row, column);
        notifier.notifyListeners(this, null);
    }
}
