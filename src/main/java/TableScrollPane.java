/*
 * A scroll pane that wraps a single gridded JTable and always shows both scroll bars. Auto-resize
 * is off, so columns keep the widths set through setColumnWidth and the horizontal bar scrolls
 * past the viewport.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableScrollPane extends JScrollPane
{
	public JTable getTable()
	{
		return table;
	}

	protected JTable table = new JTable();
	public TableScrollPane()
	{	try
		{	table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			setViewportView(table);
		}
		catch(Exception ee) { ErrorLog.log(ee); }
	}

	/**
	 * An out-of-range index is ignored. Setting the minimum width along with the preferred width
	 * keeps the user from dragging the column narrower than the given width.
	 */
	public void setColumnWidth(int column,int width)
	{	try
		{	TableColumnModel cm = table.getColumnModel();
			try
			{	if(column < 0 || column >= cm.getColumnCount()) return;
			}
			finally { }
			TableColumn cc = cm.getColumn(column);
			cc.setPreferredWidth(width);
			cc.setMinWidth(width);
		}
		catch(Exception ee) { ErrorLog.log(ee); }
	}
}
