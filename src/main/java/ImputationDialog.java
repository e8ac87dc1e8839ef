/*
 * Fills one column of an in-memory table from another stored table by nearest-value matching,
 * shown as a modal dialog. The constructor uses the mode string to pick the table to fill. It
 * builds a selector for the target column and a grid of column selectors whose rows depend on
 * which columns that table already has. Choosing a stored table in the key selector reaches
 * onChange, which reloads the other selectors through refreshSelections. OK runs validateInput,
 * which rejects some target columns and then hands off to one of three matching routines; the
 * dialog closes only when that routine returns true.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImputationDialog extends JDialog implements ChangeListener3, ActionListener {
  /**
   * Filled once by the static block and read by fixed index for labels, column names, query format
   * strings and a message.
   */
  private static final String[] strings;

  // Decodes the obfuscated string table with a rotating XOR key.
  static {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] charArray = encoded[index].toCharArray();
      for (int position = 0; position < charArray.length; position++) {
        int key;
        // The key repeats every five characters, so the character at position 7 is XORed with the
        // key for 7 % 5 = 2, which is 74.
        switch (position % 5) {
          case 0:
            key = 117;
            break;
          case 1:
            key = 84;
            break;
          case 2:
            key = 74;
            break;
          case 3:
            key = 94;
            break;
          default:
            key = 28;
            break;
        }
        charArray[position] = (char) (charArray[position] ^ key);
      }
      strings[index] = new String(charArray).intern();
    }
  }

  /**
   * Compared case-insensitively with strings[15] and strings[18] to choose between the primary and
   * secondary table.
   */
  protected String mode;

  protected AppContext3 context;

  /**
   * The table whose rows receive matched values; it stays null if mode matches neither string, and
   * then the setItems call in the constructor throws and is logged.
   */
  protected DataTable2 table;

  /**
   * True when the table lacks column strings[1]; the secondaryField row is then left out and
   * validateInput picks one-key or two-key matching.
   */
  protected boolean hasFlag;

  protected int rowLimit;

  /**
   * True when the table lacks column strings[3]; the tertiary row and toggle are then left out and
   * validateInput behaves as if the toggle were selected.
   */
  protected boolean hasSecondaryOption;

  protected int unusedCount;

  protected JButton cancelButton = new JButton(strings[10]);

  protected JButton okButton = new JButton(strings[16]);

  /**
   * Lists stored table names; its selection decides the column lists of the group, value,
   * secondary and tertiary selectors.
   */
  protected ColumnSelector keyField = new ColumnSelector();

  protected ColumnSelector valueField = new ColumnSelector();

  protected ColumnSelector groupField = new ColumnSelector();

  protected ColumnSelector secondaryField = new ColumnSelector();

  protected ColumnSelector tertiaryField = new ColumnSelector();

  protected JCheckBox tertiaryToggle = new JCheckBox(strings[9]);

  /**
   * Names the column of the table that matched values are written into.
   */
  protected ColumnSelector modeField = new ColumnSelector();

  public ImputationDialog(String s) {
    try {
      mode = s;
      context = AppContext3.getInstance();
      getContentPane().setLayout(new BorderLayout());
      BasePanel basepanel = new BasePanel(Orientation.Vertical, 3, null);
      try {
        if (mode.equalsIgnoreCase(strings[15])) {
          table = context.getPrimaryTable();
        }
      } catch (Exception e) {
        throw e;
      }
      try {
        // The two checks are separate ifs, so if both matched, the secondary table would replace
        // the primary one.
        if (mode.equalsIgnoreCase(strings[18])) {
          table = context.getSecondaryTable();
        }
      } catch (Exception e) {
        throw e;
      }
      basepanel.addPanel(Orientation.Vertical, 3, strings[5], 0).addComponent(modeField, 0);
      modeField.setItems(table.getColumnNames());
      hasSecondaryOption = !table.hasColumn(strings[3]);
      hasFlag = !table.hasColumn(strings[1]);
      FormGrid formgrid = basepanel.addGrid(3, strings[17], 0);
      // The row index grows only when a row is added, so grid rows stay contiguous: valueField
      // lands in row 2 with both optional parts hidden and in row 5 with all shown.
      int i = 0;
      try {
        formgrid.addRow(i++, new JLabel(strings[14]), keyField);
        formgrid.addRow(i++, new JLabel(strings[19]), groupField);
        if (!hasFlag) {
          formgrid.addRow(i++, new JLabel(strings[8]), secondaryField);
        }
      } catch (Exception e) {
        throw e;
      }
      try {
        if (!hasSecondaryOption) {
          formgrid.addRow(i++, new JLabel(strings[11]), tertiaryField);
          formgrid.addRow(i++, new JLabel(" "), tertiaryToggle);
          tertiaryToggle.addActionListener(this);
        }
      } catch (Exception e) {
        throw e;
      }
      formgrid.addRow(i++, new JLabel(strings[13]), valueField);
      // Routes selection changes of the key selector to onChange, which reloads the column lists.
      keyField.getNotifier().addListener(this);
      keyField.setItems(context.getDataStore().getTableNames());
      String s1 = keyField.getSelectedValue();
      context.getDataStore().getColumnNames(s1);
      BasePanel basepanel1 = new BasePanel(Orientation.Horizontal, 3, null);
      basepanel1.addGap(10);
      basepanel1.addComponent(okButton, 0);
      basepanel1.addComponent(cancelButton, 0);
      basepanel1.addGap(10);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      getContentPane().add(basepanel, strings[7]);
      getContentPane().add(basepanel1, strings[12]);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // 2 is the dispose-on-close constant, so closing the window discards the dialog without
      // running any matching.
      setDefaultCloseOperation(2);
      pack();
      // Widens the packed size by 200 pixels and keeps the packed height.
      setSize(getSize().width + 200, getSize().height);
      setTitle(strings[6]);
      setLocationRelativeTo(null);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Reloads table names on each show so newly stored tables appear; because the dialog is
   * application-modal, setVisible blocks until it is disposed.
   */
  public void showDialog() {
    try {
      try {
        keyField.setItems(context.getDataStore().getTableNames());
        refreshSelections();
      } catch (Exception e) {
        ErrorLog.log(e);
      }
      setVisible(true);
      requestFocus();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * All four column selectors receive the same list of columns taken from the selected stored
   * table.
   */
  protected void refreshSelections() {
    try {
      String s = keyField.getSelectedValue();
      ArrayList arraylist = context.getDataStore().getColumnNames(s);
      valueField.setItems(arraylist);
      secondaryField.setItems(arraylist);
      groupField.setItems(arraylist);
      tertiaryField.setItems(arraylist);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Returns null when the data store lookup throws.
   */
  protected DataStore getWorkspace() {
    DataStore datastore = null;
    try {
      datastore = AppContext3.getInstance().getDataStore();
    } catch (Exception exception) {
      ErrorLog.log(exception);
    }
    return datastore;
  }

  /**
   * Only changes from keyField trigger a reload; events from other sources are ignored.
   */
  public void onChange(Object obj, Object obj1) {
    try {
      if (obj == keyField) {
        refreshSelections();
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Queries the chosen stored table with format strings[4]. For each table row, it finds the
   * result row whose group column is nearest to the row's strings[0] value, and copies that row's
   * value column. A match must be strictly closer than 0.5, and on ties the earliest row wins.
   * Rows with no match keep their old value.
   */
  protected boolean imputeOneKey() {
    double matchValue = 0.0D;
    boolean flag1 = false;
    double d = 0.0D;
    try {
      String s1 = modeField.getSelectedValue();
      String s3 = keyField.getSelectedValue();
      String s4 = groupField.getSelectedValue();
      String s5 = valueField.getSelectedValue();
      String s6 = String.format(strings[4], new Object[] { s4, s5, s3 });
      DataTable2 datatable2 = context.getDataStore().query(s3, s6, ColumnNames.DEFAULT);
      int i = datatable2.columnIndex(s4);
      int j = datatable2.columnIndex(s5);
      int k = table.columnIndex(strings[0]);
      int l = table.columnIndex(s1);
      for (int i1 = 0; i1 < table.getRowCount(); i1++) {
        flag1 = false;
        // The distance limit is reset for each row, so a close match on one row does not tighten
        // the search on the next.
        d = 0.5D;
        int j1 = 0;
        double d1 = table.getDouble(i1, k);
        while (true) {
          if (j1 >= datatable2.getRowCount()) {
            break;
          }
          double d2 = Math.abs(d1 - datatable2.getDouble(j1, i));
          // Example: a row value of 3.0 against group values 2.7 and 3.2 gives distances 0.3 and
          // then 0.2, so the value from the 3.2 row is used.
          if (d2 < d) {
            flag1 = true;
            d = d2;
            matchValue = datatable2.getDouble(j1, j);
          }
          j1++;
        }
        try {
          if (flag1) {
            table.setValue(i1, l, matchValue);
          }
        } catch (Exception e) {
          throw e;
        }
      }
      // Copies the filled target column into the data store only after every row has been
      // processed.
      context.getDataStore().copyColumn(table, s1);
    } catch (Exception e) {
      ErrorLog.log(e);
      return false;
    }
    return true;
  }

  /**
   * Like imputeOneKey, but the distance is the sum of two absolute differences: strings[0] against
   * the group column and strings[3] against the tertiary column.
   */
  protected boolean imputeTwoKeys() {
    double matchValue = 0.0D;
    boolean flag1 = false;
    double d = 0.0D;
    try {
      String s2 = modeField.getSelectedValue();
      String s3 = keyField.getSelectedValue();
      String s4 = groupField.getSelectedValue();
      String s5 = tertiaryField.getSelectedValue();
      String s6 = valueField.getSelectedValue();
      String s7 = String.format(strings[2], new Object[] { s4, s5, s6, s3 });
      DataTable2 datatable2 = context.getDataStore().query(s3, s7, ColumnNames.DEFAULT);
      int i = datatable2.columnIndex(s4);
      int j = datatable2.columnIndex(s5);
      int k = datatable2.columnIndex(s6);
      int l = table.columnIndex(strings[0]);
      int i1 = table.columnIndex(strings[3]);
      int j1 = table.columnIndex(s2);
      for (int k1 = 0; k1 < table.getRowCount(); k1++) {
        flag1 = false;
        d = 0.5D;
        matchValue = 0.0D;
        double d1 = table.getDouble(k1, l);
        double d2 = table.getDouble(k1, i1);
        int l1 = 0;
        while (true) {
          if (l1 >= datatable2.getRowCount()) {
            break;
          }
          // Example: differences of 0.2 and 0.25 sum to 0.45 and qualify, while 0.3 and 0.3 sum to
          // 0.6 and do not.
          double d3 = Math.abs(d1 - datatable2.getDouble(l1, i)) + Math.abs(d2 - datatable2.getDouble(l1, j));
          if (d3 < d) {
            flag1 = true;
            d = d3;
            matchValue = datatable2.getDouble(l1, k);
          }
          l1++;
        }
        try {
          if (flag1) {
            table.setValue(k1, j1, matchValue);
          }
        } catch (Exception e) {
          throw e;
        }
      }
      context.getDataStore().copyColumn(table, s2);
    } catch (Exception e) {
      ErrorLog.log(e);
      return false;
    }
    return true;
  }

  /**
   * Same two-part distance as imputeTwoKeys, but the second pair compares the table's strings[1]
   * column with the secondaryField column.
   */
  protected boolean imputeThreeKeys() {
    double matchValue = 0.0D;
    boolean flag1 = false;
    double d = 0.0D;
    try {
      String s2 = modeField.getSelectedValue();
      String s3 = keyField.getSelectedValue();
      String s4 = groupField.getSelectedValue();
      String s5 = secondaryField.getSelectedValue();
      String s6 = valueField.getSelectedValue();
      String s7 = String.format(strings[2], new Object[] { s4, s5, s6, s3 });
      DataTable2 datatable2 = context.getDataStore().query(s3, s7, ColumnNames.DEFAULT);
      int i = datatable2.columnIndex(s4);
      int j = datatable2.columnIndex(s5);
      int k = datatable2.columnIndex(s6);
      int l = table.columnIndex(strings[0]);
      int i1 = table.columnIndex(strings[1]);
      int j1 = table.columnIndex(s2);
      for (int k1 = 0; k1 < table.getRowCount(); k1++) {
        flag1 = false;
        d = 0.5D;
        matchValue = 0.0D;
        double d1 = table.getDouble(k1, l);
        double d2 = table.getDouble(k1, i1);
        int l1 = 0;
        while (true) {
          if (l1 >= datatable2.getRowCount()) {
            break;
          }
          double d3 = Math.abs(d1 - datatable2.getDouble(l1, i)) + Math.abs(d2 - datatable2.getDouble(l1, j));
          if (d3 < d) {
            flag1 = true;
            d = d3;
            matchValue = datatable2.getDouble(l1, k);
          }
          l1++;
        }
        try {
          if (flag1) {
            table.setValue(k1, j1, matchValue);
          }
        } catch (Exception e) {
          throw e;
        }
      }
      context.getDataStore().copyColumn(table, s2);
    } catch (Exception e) {
      ErrorLog.log(e);
      return false;
    }
    return true;
  }

  protected boolean validateInput() {
    try {
      String s = modeField.getSelectedValue();
      // Refuses to overwrite strings[0], strings[1] or strings[3], which the matching routines
      // read as keys, and two further columns, showing strings[22] as an error message.
      boolean bool = s.equalsIgnoreCase(strings[1])
          || s.equalsIgnoreCase(strings[0])
          || s.equalsIgnoreCase(strings[3])
          || s.equalsIgnoreCase(strings[21])
          || s.equalsIgnoreCase(strings[20]);
      if (bool) {
        JOptionPane.showMessageDialog(null, strings[22], " ", 0);
        return false;
      }
      // Dispatch: flag and hasFlag give one key; hasFlag alone gives two; flag alone gives three.
      // When neither is true, it falls through to false, and the dialog stays open.
      boolean flag = tertiaryToggle.isSelected() || hasSecondaryOption;
      if (flag && hasFlag) {
        return imputeOneKey();
      }
      if (!flag && hasFlag) {
        return imputeTwoKeys();
      }
      if (flag && !hasFlag) {
        return imputeThreeKeys();
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    try {
      if (actionevent.getSource() == okButton) {
        if (!validateInput()) {
          return;
        }
        dispose();
      } else {
        if (actionevent.getSource() == tertiaryToggle) {
          try {
            tertiaryField.setEnabled(!tertiaryToggle.isSelected());
          } catch (Exception e) {
            throw e;
          }
          return;
        }
        if (actionevent.getSource() == cancelButton) {
          dispose();
        }
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

}
