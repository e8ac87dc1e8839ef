/*
 * Holds the five controls of one definition row, so the dialog can lay them out and show or hide
 * them as a unit; setActive switches all five together.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

/** The controls of one column definition row in ColumnSettingsDialog: remove, name, title, code and type. */
public class RowControls
{
    public JButton removeButton = new JButton(ButtonFactory.createIcon(ActionIcon.ClearDead));
    public ColumnSelector nameSelector = new ColumnSelector();
    public ColumnSelector titleSelector = new ColumnSelector();
    public ColumnSelector typeSelector = new ColumnSelector();
    public JTextField codeField = new JTextField(5);
    protected ColumnSettingsDialog owner;

    public RowControls(ColumnSettingsDialog owner)
    {
        this.owner = owner;
    }

    /** Shows the row where it holds an entry. */
    public void setActive(boolean active)
    {
        removeButton.setVisible(active);
        nameSelector.setVisible(active);
        titleSelector.setVisible(active);
        typeSelector.setVisible(active);
        codeField.setVisible(active);
    }
}
