/*
 * Wraps a JComboBox and a caption label in a panel and passes selection changes on to a
 * ChangeNotifier. The combo box's own action events become notifications, except while setItems
 * rebuilds the list. During that rebuild the loading flag silences them, and a single notification
 * is sent afterwards, only if the selected value differs.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A combo box of names (tables, columns, types) under an optional caption; tells its
 * listeners when the selection changes. */
public class ColumnSelector extends JPanel implements ActionListener
{
    public static boolean skipRemaining;
    public static boolean loopGuard;
    public static boolean flag;
    public static boolean debugMode;
    public static boolean enabled;

    protected JLabel captionLabel = new JLabel();
    protected JComboBox<String> comboBox = new JComboBox<String>();
    protected ChangeNotifier notifier = new ChangeNotifier();
    /**
     * True only inside setItems; actionPerformed checks it.
     */
    protected boolean loading;

    public ColumnSelector()
    {
        this(null);
    }

    public ColumnSelector(String caption)
    {
        super(new BorderLayout(3, 0));
        add(captionLabel, BorderLayout.WEST);
        add(comboBox, BorderLayout.CENTER);
        setCaption(caption);
        comboBox.addActionListener(this);
    }

    public void setCaption(String caption)
    {
        captionLabel.setText(caption);
        // A null or empty caption hides the label so that the combo box takes the whole width.
        captionLabel.setVisible(caption != null && caption.length() > 0);
    }

    /** Replaces the items, keeping the selected one where it is still there. */
    public void setItems(ArrayList<String> items)
    {
        String selected = getSelectedValue();
        loading = true;
        try
        {
            comboBox.removeAllItems();
            if (items != null)
                for (String item : items)
                    comboBox.addItem(item);
            // For example, with "B" selected, new items [B, C] keep "B" and send nothing; new
            // items [C] lose it, the combo box's choice changes and listeners hear of it once.
            if (selected != null && items != null && items.contains(selected))
                comboBox.setSelectedItem(selected);
        }
        finally
        {
            loading = false;
        }
        if (!java.util.Objects.equals(selected, getSelectedValue()))
            notifier.notifyListeners(this, null);
    }

    public void setDefaultChoice(String item)
    {
        // Only fills an empty choice, so a selection the user made survives. setSelectedValue
        // makes the combo box fire its action, which notifies listeners.
        if (getSelectedValue() == null || getSelectedValue().length() == 0)
            setSelectedValue(item);
    }

    public int getItemCount()
    {
        return comboBox.getItemCount();
    }

    public String getSelectedValue()
    {
        return (String) comboBox.getSelectedItem();
    }

    public void setSelectedValue(String item)
    {
        comboBox.setSelectedItem(item);
    }

    public void setEditable(boolean editable)
    {
        comboBox.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean on)
    {
        super.setEnabled(on);
        // JPanel does not pass enabled on to its children, so the combo box is set directly.
        comboBox.setEnabled(on);
    }

    public ChangeNotifier getNotifier()
    {
        return notifier;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!loading)
            notifier.notifyListeners(this, null);
    }
}
