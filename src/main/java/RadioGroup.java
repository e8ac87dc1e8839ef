import java.util.ArrayList;

import javax.swing.JRadioButton;

/**
 * Contains a list of JRadioButton
 */
public class RadioGroup {
    /**
     * list of RadioButtons
     */
    public ArrayList<JRadioButton> buttons;
    /**
     * group name
     */
    public String groupName;
    /**
     * group index
     */
    public int groupIndex;
    /**
     * reference to wrapper parent
     */
    final Form owner;


    /**
     * Creates a group of RadioButtons
     *
     * @param owner  the reference to wrapper parent
     * @param name     group name
     * @param id     group index
     */
    public RadioGroup(Form owner, String name, int id) {
        this.owner = owner;
        buttons = new ArrayList<JRadioButton>();
        groupName = name;
        groupIndex = id;
    }

    /**
     * adds radio button to the list
     *
     * @param button  the reference to the radio button
     */
    public void addButton(JRadioButton button) {
        if (button != null)
            buttons.add(button);
    }
}
