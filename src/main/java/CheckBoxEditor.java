/*
 * Wraps Swing's default check-box cell editor and centres the box it is given, matching the
 * centred renderer.
 */
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/** Edits a table cell with a centred check box. */
public class CheckBoxEditor extends DefaultCellEditor
{
    public CheckBoxEditor(JCheckBox box)
    {
        super(box);
        box.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
