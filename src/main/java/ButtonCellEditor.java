/*
 * Edits a table cell with a push button. getTableCellEditorComponent colours the button from the
 * table's selection state, shows the cell value's text and records the value. When the table then
 * reads the editor value, getCellEditorValue acts on a CellValue. If its state is Working, it runs
 * a ValidationTask on the cell's source, target and file and, on success, adds the file to the
 * StorageManager instance; any other state shows a message dialog. The editing flag links the two
 * calls, so the action runs at most once per opened edit.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor
  extends DefaultCellEditor
{
  protected JButton button;
  private String label;
  private boolean editing;
  private Object value;
  private static final String[] labelStrings;
  
  // Decodes this class's string table when the class is loaded.
  static
  {
    // Three slots are filled in order 0, 1, 2, one per pass of the outer loop; next steps from -1
    // to 0 to 1, and the array reaches labelStrings only on the last pass.
    String[] decoded = new String[3];
    String[] target = decoded;
    int slot = 0;
    String encoded = "";
    int next = -1;
    outer:
    for (;;) {
      int current = next;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      boolean xorNow = length == 1;
      for (;;) {
        if (xorNow)
        {
          for (;;) {
            char ch = chars[pos];
            int key;
            // Each character is XORed with a key picked by its position modulo 5, so the key
            // sequence repeats every five characters.
            switch (pos % 5)
            {case 0: 
              key = 17;break;case 1: 
              key = 81;break;case 2: 
              key = 117;break;case 3: 
              key = 14;break;default: 
              key = 24;
            }
            chars[pos] = ((char)(ch ^ key));pos++;
            if (length != 0) {
              break;
            }
          }
          xorNow = false;
          continue;
        }
        if (length <= pos)
        {
          String text = new String(chars).intern();
          switch (current)
          {
          case 0: 
            target[slot] = text;target = decoded;slot = 2;encoded = "";next = 1;continue outer;
          case 1: 
            target[slot] = text;
            labelStrings = decoded;
            break outer;
          default:
            target[slot] = text;
            target = decoded;
            slot = 1;
            encoded = "";
            next = 0;
            continue outer;
          }
        }
        xorNow = true;
      }
    }
  }
  

  public ButtonCellEditor(JCheckBox checkBox)
  {
    super(checkBox);
    button = new JButton();
    button.setOpaque(true);
    // The button's action events go to an EditorListener built with this editor.
    button.addActionListener(new EditorListener(this));
  }
  
  @Override
  public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int column)
  {
    if (isSelected) {
      button.setForeground(table.getSelectionForeground());
      button.setBackground(table.getSelectionBackground());
      // A non-zero CellValue.flags replaces the selection colours just set with the table's plain
      // colours.
      if (CellValue.flags != 0) {
        button.setForeground(table.getForeground());
        button.setBackground(table.getBackground());
      }
    }
    else {
      button.setForeground(table.getForeground());
      button.setBackground(table.getBackground());
    }
    // A null cell shows as empty text; label is kept so getCellEditorValue can return it.
    label = (cellValue == null ? "" : cellValue.toString());
    button.setText(label);
    // Opens the edit so the next getCellEditorValue performs the cell's action.
    editing = true;
    value = cellValue;
    return button;
  }
  
  @Override
  public Object getCellEditorValue()
  {
    if (editing) {
      if ((value instanceof CellValue)) {
        CellValue cell = (CellValue)value;
        // Only a Working cell is validated; every other state goes straight to the dialog.
        if (cell.getState() == JobState.Working) {
          ValidationTask task = new ValidationTask(cell.getSource(), cell.getTarget(), cell.getFile());
          task.execute();
          // Only a successful validation adds the cell's file to the storage manager.
          if (task.succeeded()) {
            StorageManager.getInstance().addFile(cell.getFile());
          }
          if (CellValue.flags != 0)
            showError(cell);
        } else {
          showError(cell);
        }
      }
    }
    // Cleared before returning, so later reads in the same edit only return the label.
    editing = false;
    // Returns a new string holding the text shown on the button.
    return new String(label);
  }
  
  private void showError(CellValue cell) {
    String str = labelStrings[1];
    str = str + cell.getState().toString() + labelStrings[0];
    // The message joins table entry 1, the state's name and entry 0, then a line break and entry
    // 2; type 1 is JOptionPane.INFORMATION_MESSAGE, with an empty title.
    JOptionPane.showMessageDialog(null, str + "\n" + labelStrings[2], "", 1);
  }
  

  @Override
  public boolean stopCellEditing()
  {
    // Cleared before the superclass stops editing, because that step notifies listeners such as
    // the JTable, which then reads getCellEditorValue; with the flag off, that read only returns
    // the label and runs no action.
    editing = false;
    return super.stopCellEditing();
  }
  
  @Override
  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }
}
