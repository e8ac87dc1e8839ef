/*
 * Holds a string that moves between itself and an optional text editor: attaching an editor shows
 * the value there, and commit copies the editor's text back.
 */
import javax.swing.text.JTextComponent;

/** A text value edited in a field: commit() takes the field's text as the value. */
public class TextValue
{
    protected JTextComponent editor;
    protected String value = "";

    public void setEditor(JTextComponent editor)
    {
        this.editor = editor;
        if (editor != null)
            editor.setText(value);
    }

    public void commit()
    {
        if (editor != null)
            value = editor.getText();
    }

    public String getValue()
    {
        return value;
    }
}
