/*
 * Loads a table through ColumnTable from the session's data path and shows it in a modal grid with
 * an extra status column. The user can overwrite the values column for the selected rows or for
 * all rows; confirm writes those values back and saves. reloadTable sets each row's status by
 * joining the values and sub-path columns into a path, then checking that path and a backup name
 * built from it. The apply buttons edit dataGrid only in memory and call reloadTable so the
 * statuses follow the new values. Confirm loads a fresh copy of the same table, copies just the
 * values column into it by row index and saves it; the constructor blocks in setVisible until the
 * dialog is disposed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * onChange is present only to satisfy ChangeListener3 and does nothing; all real work is driven by
 * the four buttons through actionPerformed.
 */
public class RowEditDialog extends JDialog implements ActionListener,
  ChangeListener3
{
  /**
   * Supplies the data path used both to load and to save, and receives the cleared modified flag
   * after a save.
   */
  protected AppContext3                 session;
  /**
   * In-memory working copy shown in the table; edits from the apply buttons live only here until
   * confirm.
   */
  protected DataTable2                    dataGrid;

  protected JTable                      table;

  protected JButton                     applySelectedButton;
  protected JButton                     applyAllButton;
  protected JButton                     confirmButton;
  protected JButton                     cancelButton;

  /**
   * Button texts, column names, status values and prompts, built by the static initializer and
   * read by index.
   */
  private static final String[]         labels;

  public RowEditDialog()
  {
    super();

    table = new JTable();

    try
    {
      this.session = AppContext3.getInstance();

      String connectionInfo = session.getDataPath();

      // The table name comes from labels[4], the same name confirm uses to reload and save.
      dataGrid = ColumnTable.load(connectionInfo, labels[4]);

      BasePanel memberPanel = null;

      // Center pane
      getContentPane().setLayout(new BorderLayout());

      memberPanel = new BasePanel(Orientation.Vertical, 3, null);

      BasePanel toolPanel = memberPanel.addPanel(Orientation.Horizontal, 3,
        null, 0);
      // Each button is kept in a field so actionPerformed can tell clicks apart by comparing the
      // event source with it.
      applyAllButton = toolPanel.addButton(labels[1], this, 0);
      applySelectedButton = toolPanel
        .addButton(labels[2], this, 0);
      toolPanel.addGlue(10);

      memberPanel.addComponent(new JScrollPane(table), 10);
      table.setGridColor(Color.LIGHT_GRAY);
      table.setShowGrid(true);

      // Bottom pane
      BasePanel dButtonPanel = new BasePanel(Orientation.Horizontal,
        3, null);
      dButtonPanel.addGlue(10);
      confirmButton = dButtonPanel.addButton(labels[6], this, 0);
      cancelButton = dButtonPanel.addButton(labels[3], this, 0);
      dButtonPanel.addGlue(10);

      getContentPane().add(memberPanel, labels[5]);
      getContentPane().add(dButtonPanel, labels[0]);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // DISPOSE_ON_CLOSE makes closing the frame discard the dialog without saving, the same as
      // cancel.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      if (dataGrid == null)
      {
        this.dispose();
      }

      // Statuses are computed before the first display.
      reloadTable();

      // Compose
      setSize(750, 450);

      setTitle(labels[7]);

      setLocationRelativeTo(null);

      // Modal, so the constructor does not return until the dialog is disposed.
      setVisible(true);

      requestFocus();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Recomputes the status column for every row and rebinds the table to a new ResultTableModel
   * over dataGrid. A row with values /data/ and sub-path x.db checks /data/x.db, then that path
   * plus the suffix from labels[12]. It stores label 13 if the path exists, 14 if only the backup
   * does, and 15 if neither does.
   */
  protected void reloadTable()
  {
    boolean stopFlag = FieldDef.countInstances;
    try
    {
      String parentPathColumn = labels[9];
      dataGrid.columnIndex(parentPathColumn);

      String subPathColumn = labels[8];
      int iSubPathColumn = dataGrid.columnIndex(subPathColumn);

      String valuesColumn = labels[11];
      int iValuesColumn = dataGrid.columnIndex(valuesColumn);

      String statusColumn = labels[10];
      // The status column exists only in the in-memory grid and is not among the values confirm
      // writes back.
      int iStatusColumn = dataGrid.addColumn(statusColumn, ColumnType.Text);

      for (int i = 0; i < dataGrid.getRowCount(); i++)
      {
        // The values column supplies the leading part of the path and the sub-path column the
        // rest.
        String subPath = dataGrid.getText(i, iSubPathColumn);
        String basePath = dataGrid.getText(i, iValuesColumn);
        String fullPath = basePath + "" + subPath;
        String fullPathBackupName = fullPath + labels[12];

        // An existing primary file wins; the backup name is checked only when the primary is
        // missing.
        if (FileUtil.exists(fullPath))
        {
          dataGrid.setValue(i, iStatusColumn, labels[13]);
        }
        else
        {
          if (FileUtil.exists(fullPathBackupName))
          {
            dataGrid.setValue(i, iStatusColumn, labels[14]);
          }
          else
          {
            dataGrid.setValue(i, iStatusColumn, labels[15]);
          }
        }

        if (stopFlag)
        {
          break;
        }
      }

      // A new model is built each time, so the table picks up changed cells and the status column.
      table.setModel(new ResultTableModel(dataGrid));
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  public void onChange(Object objA, Object objB)
  {
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    boolean stopFlag = FieldDef.countInstances;
    try
    {
      if (event.getSource() == applySelectedButton)
      {
        // Selected view row indices are used directly as dataGrid row numbers.
        int[] rows = table.getSelectedRows();
        if (rows == null)
        {
          return;
        }

        if (rows.length < 1)
        {
          return;
        }

        // A null answer from the prompt is treated as cancel and leaves the grid unchanged.
        String newValue = Dialogs.inputText(labels[17]);
        if (newValue == null)
        {
          return;
        }

        String valuesColumn = labels[11];
        int iValuesColumn = dataGrid.columnIndex(valuesColumn);

        // Every selected row gets the same text; selecting rows 1 and 3 and entering /new/ sets
        // the values cell of just those two rows.
        for (int i = 0; i < rows.length; i++)
        {
          int iRow = rows[i];
          dataGrid.setValue(iRow, iValuesColumn, newValue);

          if (stopFlag)
          {
            break;
          }
        }

        // Reloading re-derives the statuses, since the base path of these rows changed.
        reloadTable();
      }

      if (event.getSource() == applyAllButton)
      {
        // Works like apply-selected but for every row, and needs no selection.
        String newValue = Dialogs.inputText(labels[16]);
        if (newValue == null)
        {
          return;
        }

        String valuesColumn = labels[11];
        int iValuesColumn = dataGrid.columnIndex(valuesColumn);

        for (int i = 0; i < dataGrid.getRowCount(); i++)
        {
          dataGrid.setValue(i, iValuesColumn, newValue);

          if (stopFlag)
          {
            break;
          }
        }

        reloadTable();
      }

      if (event.getSource() == confirmButton)
      {
        String connectionString = session.getDataPath();
        String tableName = labels[4];

        // A fresh copy of the stored table receives only the values column, so the display-only
        // status column is kept out of what gets saved.
        DataTable2 outputGrid = ColumnTable.load(
          connectionString, tableName);

        String outColumnName = labels[11];
        int iColumnOut = outputGrid.columnIndex(outColumnName);

        String inColumnName = labels[11];
        int iColumnIn = dataGrid.columnIndex(inColumnName);

        // Rows are matched by index, which relies on the fresh load having the same rows in the
        // same order as dataGrid, both loaded from the same path and table name.
        for (int i = 0; i < dataGrid.getRowCount(); i++)
        {
          String inputValue = dataGrid.getText(i, iColumnIn);

          outputGrid.setValue(i, iColumnOut, inputValue);

          if (stopFlag)
          {
            break;
          }
        }

        String targetDatabase = session.getDataPath();
        // The save and the flag reset happen only after every row is copied; an exception anywhere
        // skips both and leaves the dialog open.
        outputGrid.save(targetDatabase);

        session.setModified(false);

        this.dispose();
      }

      if (event.getSource() == cancelButton)
      {
        // Cancel discards all in-memory edits; nothing has been written to storage.
        this.dispose();
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Fills 18 label strings the same way: each character is XOR-ed with one of five key values
   * picked by its position modulo 5, then the result is interned and stored at the next index.
   */
  static
  {
    String[] translations = new String[18];
    int translateNum = 0;

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 18;
            break;
          case 1:
            chars[i] ^= 50;
            break;
          case 2:
            chars[i] ^= 3;
            break;
          case 3:
            chars[i] ^= 18;
            break;
          default:
            chars[i] ^= 22;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    // labels is set only after all 18 entries exist.
    labels = translations;
  }
}
