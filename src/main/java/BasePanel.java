/*
 * Builds Swing forms as a tree of GridBagLayout panels. Each add method creates a control,
 * attaches an optional listener and passes the control to addComponent. addComponent puts it in
 * the next cell along the panel's orientation, so children appear in call order. Nested rows,
 * columns and FormGrid panels are added the same way and return the new panel for further adds.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A panel that stacks its children in one direction; each child takes a share of the
 * extra space in proportion to its weight (0 keeps its preferred size). */
public class BasePanel extends JPanel
{
    protected final Orientation orientation;
    protected int gap;
    protected int count;

    /**
     * A title gives a titled border. Without one, a positive gap gives an empty border of gap
     * pixels on every side, and a gap of 0 or less gives no border.
     */
    public BasePanel(Orientation orientation, int gap, String title)
    {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.gap = gap;
        if (title != null)
            setBorder(BorderFactory.createTitledBorder(title));
        else if (gap > 0)
            setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    }

    /**
     * Same as createColumn: a vertical panel.
     */
    public static BasePanel create(int gap, String title)
    {
        return new BasePanel(Orientation.Vertical, gap, title);
    }

    public static BasePanel createColumn(int gap, String title)
    {
        return new BasePanel(Orientation.Vertical, gap, title);
    }

    public static BasePanel createRow(int gap, String title)
    {
        return new BasePanel(Orientation.Horizontal, gap, title);
    }

    /**
     * Places the component in cell number count: a vertical panel stacks rows in column 0, a
     * horizontal one lines up columns in row 0. Across the stacking direction the weight is always
     * 1 and the component always fills that way. Along it, the weight sets its share of extra
     * space, and only a weight above 0 lets it stretch that way too.
     */
    public void addComponent(Component component, int weight)
    {
        GridBagConstraints c = new GridBagConstraints();
        boolean vertical = orientation == Orientation.Vertical;
        c.gridx = vertical ? 0 : count;
        c.gridy = vertical ? count : 0;
        c.weightx = vertical ? 1 : weight;
        c.weighty = vertical ? weight : 1;
        if (weight > 0)
            c.fill = GridBagConstraints.BOTH;
        else
            c.fill = vertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL;
        // The gap is split around each child, half before and the rest after, so neighbours end up
        // gap apart. With gap 5 the insets are 2 and 3, so an odd gap puts the extra pixel on the
        // trailing side.
        int half = gap / 2;
        c.insets = vertical ? new Insets(half, 0, gap - half, 0) : new Insets(0, half, 0, gap - half);
        count++;
        add(component, c);
    }

    /**
     * The row gets the larger of the two weights in this panel, so a field of weight 10 lets the
     * whole row grow; inside the row, label and field share space by their own weights.
     */
    public void addLabeled(Component label, int labelWeight, Component field, int fieldWeight)
    {
        BasePanel row = addPanel(Orientation.Horizontal, gap, null, Math.max(labelWeight, fieldWeight));
        row.addComponent(label, labelWeight);
        row.addComponent(field, fieldWeight);
    }

    /**
     * The child panel runs across this one: a column gets a row and a row gets a column.
     */
    public BasePanel addPanel(int gap, String title, int weight)
    {
        return addPanel(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical, gap, title, weight);
    }

    public BasePanel addPanel(Orientation orientation, int gap, String title, int weight)
    {
        BasePanel panel = new BasePanel(orientation, gap, title);
        addComponent(panel, weight);
        return panel;
    }

    public FormGrid addGrid(int gap, String title, int weight)
    {
        FormGrid grid = new FormGrid(gap, title);
        addComponent(grid, weight);
        return grid;
    }

    public FormGrid addGrid(int gap, int weight)
    {
        return addGrid(gap, null, weight);
    }

    public JButton addButton(String text, ActionListener listener, int weight)
    {
        JButton button = new JButton(text);
        if (listener != null)
            button.addActionListener(listener);
        addComponent(button, weight);
        return button;
    }

    /**
     * The label keeps its preferred width (weight 0) and the field takes the rest (weight 10), on
     * a row of their own.
     */
    public JTextField addField(String label, String text, ActionListener listener)
    {
        JTextField field = new JTextField(text);
        if (listener != null)
            field.addActionListener(listener);
        addLabeled(new JLabel(label), 0, field, 10);
        return field;
    }

    public JTextField addTextField(String text, ActionListener listener, int weight)
    {
        JTextField field = new JTextField(text);
        if (listener != null)
            field.addActionListener(listener);
        addComponent(field, weight);
        return field;
    }

    public JCheckBox addCheckBox(String text, int weight, ActionListener listener)
    {
        JCheckBox box = new JCheckBox(text);
        if (listener != null)
            box.addActionListener(listener);
        addComponent(box, weight);
        return box;
    }

    /**
     * Added with weight 0, so it keeps its preferred size along the panel's direction.
     */
    public JComboBox addComboBox(String tip, ItemListener listener)
    {
        JComboBox box = new JComboBox();
        box.setToolTipText(tip);
        if (listener != null)
            box.addItemListener(listener);
        addComponent(box, 0);
        return box;
    }

    public JLabel addLabel(String text, int sizeDelta, int weight)
    {
        JLabel label = new JLabel(text);
        LayoutUtil.applyStyle(label, sizeDelta);
        addComponent(label, weight);
        return label;
    }

    /**
     * A rigid area of size pixels along the orientation and 0 across it; addComponent still adds
     * its gap insets around it.
     */
    public void addGap(int size)
    {
        Dimension d = orientation == Orientation.Vertical ? new Dimension(0, size) : new Dimension(size, 0);
        addComponent(Box.createRigidArea(d), 0);
    }

    /**
     * Glue takes extra space by its weight, pushing the children added after it toward the far
     * end.
     */
    public void addGlue(int weight)
    {
        addComponent(orientation == Orientation.Vertical ? Box.createVerticalGlue() : Box.createHorizontalGlue(), weight);
    }

    /**
     * Only affects insets of children added later; children already placed and the border set by
     * the constructor keep the old gap.
     */
    public void setPadding(int gap)
    {
        this.gap = gap;
    }
}
