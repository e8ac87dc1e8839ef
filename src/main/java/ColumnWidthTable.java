/**
 * Shows a SampleTableModel with its first two column widths set to 400 and 800.
 */
public class ColumnWidthTable extends TableScrollPane
{
public ColumnWidthTable()
{
	try
	{
		table.setModel(new SampleTableModel(this));
		setColumnWidth(0, 400);
		setColumnWidth(1, 800);
	}
	catch (Exception ex)
	{
		ErrorLog.log(ex);
	}
}
}
