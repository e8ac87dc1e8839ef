/*
 * Shows a colour cell as a borderless button filled with the cell's colour; clicking it opens the
 * Swing colour chooser, and the chosen colour becomes the edited value when editing stops. The
 * table gets the value through getCellEditorValue.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** Edits a colour cell: a click on the cell opens the colour chooser. */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    protected JButton button = new JButton();
    protected Color color;

    public ColorEditor()
    {
        // Without a border the button shows only the colour it is filled with.
        button.setBorderPainted(false);
        button.addActionListener(this);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // The cell value must be a Color or null; any other type makes this cast throw.
        color = (Color) value;
        button.setBackground(color);
        return button;
    }

    @Override
    public Object getCellEditorValue()
    {
        return color;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            Color chosen = JColorChooser.showDialog(button, null, color);
            // The chooser returns null on cancel, which keeps the colour the cell had.
            if (chosen != null)
                color = chosen;
            // Editing stops even on cancel, so the table takes back the unchanged colour.
            fireEditingStopped();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
