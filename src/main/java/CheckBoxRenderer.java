import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a table cell as a centred check box, ticked when its value is true. */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
{
    public CheckBoxRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Only Boolean.TRUE ticks the box; null or any other value leaves it clear.
        setSelected(Boolean.TRUE.equals(value));
        // One component is reused for every cell, so the background is set on each call to follow
        // the row's selection.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
