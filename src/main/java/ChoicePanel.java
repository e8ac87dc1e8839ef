/*
 * A horizontal panel offers two radio buttons, of which at most one can be selected, with the
 * default option selected at construction. Callers switch the choice with selectAlternate or
 * selectDefault and read it back through getSelectedOption as the selected button's text. Every
 * button label and the panel title come from a static string table, which is filled when the class
 * loads and so is ready before any field initializer reads it.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ChoicePanel extends BasePanel {

    //////////
    //
    //  Overview
    //
    //////

    protected JRadioButton defaultOption = new JRadioButton(strings[1]);
    protected JRadioButton alternateOption = new JRadioButton(strings[0]);
    protected ButtonGroup optionGroup = new ButtonGroup();

    //////////
    //
    //  Constructor
    //
    //////

    public ChoicePanel(int tabIndex) {
        super(Orientation.Horizontal, 0, strings[2]);
        try {
            addComponent(defaultOption, 0);
            addComponent(alternateOption, 0);
            addGap(10);
            // Putting both buttons in one ButtonGroup means selecting either one clears the other.
            optionGroup.add(defaultOption);
            optionGroup.add(alternateOption);
            defaultOption.setSelected(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  Choices
    //
    //////

    public void selectAlternate() {
        try {
            alternateOption.setSelected(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void selectDefault() {
        try {
            defaultOption.setSelected(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public String getSelectedOption() {
        try {
            // Only the alternate button is tested, so any other state, including neither button
            // being selected, reports the default button's text.
            if (alternateOption.isSelected())
                return alternateOption.getText();

            return defaultOption.getText();

        } catch (Exception e) {
            ErrorLog.log(e);
            // On failure it falls back to strings[0], the text the alternate button was created
            // with.
            return strings[0];
        }
    }

    //////////
    //
    //  Strings
    //
    //////

    private static final String[] strings;
    static {
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            // XOR each character with a rotating five-value key
            char[] cs = encoded[n].toCharArray();
            // The key repeats every five characters: positions 0, 5, 10 use 'y', and position 7
            // uses 21 because 7 % 5 is 2.
            for (int x = 0; x < cs.length; ++x)
                cs[x] ^= (char)(x % 5 == 0 ? 'y' :
                                x % 5 == 1 ? 5 :
                                x % 5 == 2 ? 21 :
                                x % 5 == 3 ? '=' :
                                27);
            // Interning makes each entry share the JVM's canonical instance for that text.
            strings[n] = new String(cs).intern();
        }
    }

}
