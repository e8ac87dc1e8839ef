/*
 * A combo box of every EventType value starts on the event type AppContext3 holds and writes the
 * user's choice back to it. Only SELECTED item events are acted on, so the deselect event that
 * also fires on a change does nothing.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/** The pick control tab: which event (peak or trough) the pick modules pick. */
public class PickControlPanel extends BasePanel implements ItemListener
{
    protected JComboBox<EventType> typeBox = new JComboBox<EventType>(EventType.values());

    public PickControlPanel()
    {
        super(Orientation.Vertical, 3, null);
        // The initial item is set before the listener is added, so showing the current value does
        // not write it back.
        typeBox.setSelectedItem(AppContext3.getInstance().getEventType());
        typeBox.addItemListener(this);
        addComponent(typeBox, 0);
        addGlue(1);
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
            AppContext3.getInstance().setEventType((EventType) typeBox.getSelectedItem());
    }
}
