/*
 * One listener per editor: it ignores the event itself and calls the owner's fireEditingStopped,
 * which tells the table to end the edit.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Ends the edit of a ButtonCellEditor when its button is pressed. */
public class EditorListener implements ActionListener
{
    protected ButtonCellEditor owner;

    public EditorListener(ButtonCellEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.fireEditingStopped();
    }
}
