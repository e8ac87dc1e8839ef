/*
 * A table model that starts with no rows and two columns and keeps a reference to the
 * ColumnWidthTable it serves.
 */
import javax.swing.table.DefaultTableModel;

/** The two-column model of a ColumnWidthTable. */
public class SampleTableModel extends DefaultTableModel
{
    final ColumnWidthTable owner;

    public SampleTableModel(ColumnWidthTable owner)
    {
        super(0, 2);
        this.owner = owner;
    }
}
