/*
 * Lays out components with GridBagLayout at a given row and column, surrounding each with the same
 * gap on every side and optionally giving it a titled border. addRow, place and placeLabel all
 * pass through add, which picks the fill: labels keep their natural size, other components stretch
 * sideways, and any vertical weight makes them fill both ways.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A grid of labels and fields placed by row and column. */
public class FormGrid extends JPanel
{
    protected int gap;

    public FormGrid(int gap, String title)
    {
        super(new GridBagLayout());
        this.gap = gap;
        if (title != null)
            setBorder(BorderFactory.createTitledBorder(title));
    }

    /** Puts the cells into one row, from the first column on; the last cell takes the extra width. */
    public void addRow(int row, Component... cells)
    {
        for (int col = 0; col < cells.length; col++)
            add(cells[col], row, col, col == cells.length - 1 ? 1 : 0, 0);
    }

    public void add(Component component, int row, int col, double weightX, double weightY)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = row;
        c.weightx = weightX;
        c.weighty = weightY;
        c.anchor = GridBagConstraints.WEST;
        c.fill = component instanceof JLabel ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
        if (weightY > 0)
            c.fill = GridBagConstraints.BOTH;
        // The inset is applied on all four sides, so two neighbouring cells sit two gaps apart.
        c.insets = new Insets(gap, gap, gap, gap);
        add(component, c);
    }

    public void place(Component component, int row, int col)
    {
        // With zero weights the component takes no spare space.
        add(component, row, col, 0, 0);
    }

    public void placeLabel(String text, int row, int col)
    {
        place(new JLabel(text), row, col);
    }
}
