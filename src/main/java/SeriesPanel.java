/** A series tab of the semblance widget: for each series of the result its number, its value
 * and where it was drawn (pixel x). */
public class SeriesPanel extends DetailPanel
{
    public SeriesPanel(ModelHolder settings, String title, Host controller)
    {
        super(settings, title, controller);
    }

    @Override
    public void setData(TraceData data)
    {
        // Cleared before the null check, so null data leaves an empty table.
        rows.setRowCount(0);
        if (data == null)
            return;
        for (Series s : data.getSeries())
            rows.addRow(new Object[] {s.index + 1, s.getValue(), s.position});
    }
}
