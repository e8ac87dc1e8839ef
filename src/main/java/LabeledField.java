import javax.swing.JTextField;

public class LabeledField {

    //name of the field
    public String title;

    //tool tip
    public String hint;

    //the input field
    public JTextField inputField;

    final Form owner;

    public LabeledField(final Form owner, final String name, final JTextField tf, final String tip) {
        this.owner = owner;
        title = name;
        hint = tip;
        if (hint.isEmpty()) hint = "";
        inputField = tf;
    }
}
