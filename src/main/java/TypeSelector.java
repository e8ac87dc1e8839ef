/*
 * Builds the inputs for naming and typing a column: an editable ColumnSelector, a name field, and
 * a combo that lists the Int, Short and Float descriptions with the first one preselected.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class TypeSelector
{
 final ProcessingFlags processingFlags;
public ColumnSelector editorField;
 public JTextField nameField;
 public JComboBox<String> typeCombo;
 public TypeSelector(ProcessingFlags processingFlags)
 {
  super();
  boolean flagged = ProcessingFlags.enabled;
  this.processingFlags = processingFlags;
  editorField = new ColumnSelector();
  nameField=new JTextField();
  typeCombo=new JComboBox<>();
  typeCombo.addItem(ColumnType.Int.Description);
  typeCombo.addItem(ColumnType.Short.Description);
  typeCombo.addItem(ColumnType.Float.Description);
  typeCombo.setSelectedIndex(0);
  editorField.setEditable(true);
  // AppContext3.counter is incremented only when ProcessingFlags.enabled is set.
  if (flagged) {
   AppContext3.counter++;
  }
 }

}
