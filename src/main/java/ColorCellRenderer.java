/*
 * Renders table cells holding a Color as an opaque label filled with that color, with an optional
 * matte border drawn in the table's selection or background color and a tooltip built from the
 * red, green and blue parts. Values that are null or not a Color return the label unchanged, so it
 * keeps whatever it last showed for another cell.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JLabel implements TableCellRenderer {

    /**
     * Both borders are built lazily on first use and then reused, so later changes to the table's
     * colors do not reach them.
     */
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean showBorder = true;
    private static final String[] __id = { decode(""), decode("") };

    public ColorCellRenderer(boolean showBorder) {
        super();

        this.showBorder = showBorder;

        // A JLabel is not opaque by default, and without this the background color would not be
        // painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {
        try {

            if(value == null)return this;
            if(!(value instanceof Color))return this;

            Color color = (Color)value;
            setBackground(color);

            if (showBorder) {
                if (isSelected) {
                    if (selectedBorder == null) {
                        // Two pixels top and bottom, five left and right, in the table's selection
                        // color.
                        selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
                                table.getSelectionBackground());
                    }
                    setBorder(selectedBorder);
                }
                // with the flag set, a selected cell falls through to the unselected border
                if (!isSelected || ColumnSelector.enabled) {
                    if (unselectedBorder== null) {
                        unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
                                table.getBackground());
                    }
                    setBorder(unselectedBorder);
                }
            }

            // The tooltip places the red, green and blue values in that order, with the two __id
            // strings as the lead-in and separators.
            setToolTipText(__id[1] + color.getRed() + __id[0] + color.getGreen() + __id[0] + color.getBlue());
        }
        catch(Exception ex){
            // Failures here are printed to standard error rather than sent to ErrorLog, and the
            // label is still returned.
            ex.printStackTrace();
        }

        return this;
    }

    // XOR string cipher; the first character is always processed
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0: key = 60; break;
                case 1: key = 120; break;
                case 2: key = 65; break;
                case 3: key = 101; break;
                default: key = 81; break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
