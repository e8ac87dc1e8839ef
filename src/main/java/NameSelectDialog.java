/*
 * Shows a modal picker listing the subdirectories of the application data directory, beside a
 * validated text field and a checkbox. On OK it packs four things into a Settings object inside a
 * Message: the typed text, the chosen directory names, the data directory and the checkbox state.
 * The constructor builds the layout, fills the list through reloadList and then calls
 * setVisible(true). Because the dialog is application-modal, that call blocks until the dialog is
 * disposed or hidden, so callers read getResult and getInputText after construction returns.
 * updateOkState is the single gate for OK and is re-run on list selection changes, input panel
 * changes and refresh.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for both buttons, the list selection and the input panel's notifier, so
 * every event ends in either updateOkState or actionPerformed.
 */
public class NameSelectDialog extends JDialog implements ActionListener,
  ListSelectionListener, ChangeListener3
{
  protected JButton                     okButton;
  protected JButton                     cancelButton;
  protected JCheckBox                   checkBox;

  /**
   * Text field whose validateInput result decides, together with the list selection, whether OK
   * can be pressed.
   */
  protected ValidatedInputPanel           nameInput;
  protected JList<String>                 itemList;
  /**
   * Holds the same entries in the same order as listModel, because actionPerformed maps selected
   * list indices through it; the two must always be cleared and appended together.
   */
  protected ArrayList<String>             names;
  protected DefaultListModel<String>      listModel;

  /**
   * Stays null until OK succeeds, so a null result after the dialog closes means it was cancelled
   * or closed from the window frame.
   */
  protected Message                     result;

  /**
   * Display texts and settings keys built once by the static initializer and looked up by
   * position.
   */
  private static final String[]         labels;

  public NameSelectDialog()
  {
    super();
    this.result = null;

    this.okButton = new JButton(labels[11]);
    this.cancelButton = new JButton(labels[7]);
    this.checkBox = new JCheckBox(labels[6]);
    this.nameInput = new ValidatedInputPanel(3);
    this.itemList = new JList<String>();

    this.listModel = new DefaultListModel<>();
    this.names = new ArrayList<>();

    try
    {
      BasePanel memberPanel = null;
      BasePanel buttonPanel = null;

      // Center pane
      getContentPane().setLayout(new BorderLayout());

      memberPanel = new BasePanel(Orientation.Vertical, 3,
        null);

      JLabel controlLabel = new JLabel(labels[9]);
      controlLabel.setBorder(BorderFactory.createRaisedBevelBorder());
      memberPanel.addComponent(controlLabel, 0);

      memberPanel.addGap(12);

      memberPanel.addComponent(this.nameInput, 0);

      memberPanel
        .addComponent(new JLabel(labels[10]), 0);
      memberPanel.addComponent(new JScrollPane(this.itemList),
        10);
      // Selection changes reach updateOkState through valueChanged, and edits in the input panel
      // reach it through onChange.
      this.itemList.addListSelectionListener(this);
      this.nameInput.getNotifier().addListener(this);

      // Bottom pane
      buttonPanel = new BasePanel(Orientation.Horizontal, 3,
        null);
      buttonPanel.addComponent(this.okButton, 0);
      buttonPanel.addComponent(this.cancelButton, 0);
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      buttonPanel.addGlue(10);
      buttonPanel.addComponent(this.checkBox, 0);
      // The checkbox starts selected, so its value reaches the settings as true unless the user
      // clears it.
      this.checkBox.setSelected(true);

      getContentPane().add(memberPanel, labels[4]);
      getContentPane().add(buttonPanel, labels[5]);
      // Application-modal plus HIDE_ON_CLOSE means closing the frame only hides the window, and
      // refresh can show the same instance again with result still null.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

      // Compose
      setSize(350, 600);

      setTitle(labels[8]);

      setLocationRelativeTo(null);

      // The list is filled before the window is shown, so the first updateOkState sees the current
      // directory contents.
      reloadList();

      // Blocks here until the dialog is disposed or hidden because it is modal; code after this
      // runs only once the user is done.
      setVisible(true);

      requestFocus();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Rebuilds the list from the entries of AppContext2.dataDir(), keeping only directories in
   * sorted order, then re-evaluates OK. For example, entries b, a.txt and a, where a and b are
   * directories, sort to a, a.txt, b. The list then shows a and b, and names holds the same two at
   * indices 0 and 1.
   */
  protected void reloadList()
  {
    int stopFlag = Flags4.mode;
    try
    {
      // Clearing both collections before refilling keeps their indices aligned.
      this.listModel.clear();
      this.names.clear();

      String baseDirectory = AppContext2.dataDir();

      ArrayList<String> all = FileUtil.list(baseDirectory, false);

      // Sorting happens before filtering and uses natural String order, which is case-sensitive,
      // so uppercase names come before lowercase ones.
      Collections.sort(all);

      for (String item : all)
      {
        // The base directory and entry name are joined with no separator added, so the directory
        // check matches only when dataDir() already ends with one.
        String path = baseDirectory + item;
        if (FileUtil.directoryExists(path))
        {
          listModel.addElement(item);
          this.names.add(item);
        }
        if (stopFlag != 0)
        {
          break;
        }
      }

      this.itemList.setModel(listModel);

      // Clearing the model drops any earlier selection, so OK is re-evaluated and stays disabled
      // until the user picks again.
      this.updateOkState();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Runs on every selection change, including intermediate adjusting events, and only re-runs the
   * OK gate.
   */
  @Override
  public void valueChanged(ListSelectionEvent event)
  {
    try
    {
      this.updateOkState();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Reloads the directory list and shows the dialog again for reuse after it was hidden. As a
   * modal dialog, setVisible blocks here too, so the trailing updateOkState runs only after the
   * dialog closes again.
   */
  public void refresh()
  {
    try
    {
      reloadList();

      setVisible(true);

      requestFocus();

      this.updateOkState();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Disables OK first, so every early return and any exception leave it disabled. It is enabled
   * only when the input panel validates and at least one list row is selected. The returned flag
   * equals the final enabled state, which lets actionPerformed reuse it as a guard.
   */
  protected boolean updateOkState()
  {
    try
    {
      this.okButton.setEnabled(false);

      if (!this.nameInput.validateInput())
      {
        return false;
      }

      int[] indices = this.itemList.getSelectedIndices();
      // Swing reports no selection as an empty array, and the length check below handles that
      // case.
      if (indices == null)
      {
        return false;
      }

      if (indices.length < 1)
      {
        return false;
      }

      this.okButton.setEnabled(true);

      return true;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }

    return false;
  }

  /**
   * Called through the input panel's notifier on edits; both arguments are ignored and only the OK
   * gate is re-run.
   */
  public void onChange(Object objA, Object objB)
  {
    try
    {
      updateOkState();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Null unless OK was accepted; read it after the modal constructor or refresh has returned.
   */
  public Message getResult()
  {

    return this.result;
  }

  /**
   * Returns the input panel's current text, which can still be read after the dialog is disposed.
   * If reading it throws, the error is logged and the label at index 12 is returned instead.
   */
  public String getInputText()
  {
    try
    {
      return this.nameInput.getText();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }

    return labels[12];
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    int stopFlag = Flags4.mode;
    try
    {
      // The gate is checked again at click time, so a result is built only if input and selection
      // are valid at that moment.
      if (event.getSource() == this.okButton)
      {
        if (!updateOkState())
        {
          return;
        }

        this.result = new Message();

        ArrayList<String> newNames = new ArrayList<>();

        // Each selected list index is looked up in names, which shares the list's order; selecting
        // rows 0 and 2 of a, b, c gives [a, c].
        int[] indices = this.itemList.getSelectedIndices();
        for (int i = 0; i < indices.length; i++)
        {
          String item = this.names.get(indices[i]);
          newNames.add(item);
          if (stopFlag != 0)
          {
            break;
          }
        }

        // The four entries go in under keys from labels 3, 0, 2 and 1: the data directory, the
        // typed text, the selected names list and the checkbox state as a Boolean.
        Settings cs = new Settings();
        cs.values.put(labels[3],
          AppContext2.dataDir());
        cs.values.put(labels[0], this.nameInput.getText());
        cs.values.put(labels[2], newNames);
        cs.values.put(labels[1], this.checkBox.isSelected());

        this.result.setSettings(cs);

        // Disposing ends the modal wait in the constructor, and the caller then finds result set.
        this.dispose();
      }

      if (event.getSource() == this.cancelButton)
      {
        // Cancel disposes without touching result, leaving it null.
        this.dispose();
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Builds each of the 13 label strings by XOR-ing its characters with a five-value key chosen by
   * position modulo 5. Each result is interned and stored at the next index, so labels[n] comes
   * from the n-th block.
   */
  static
  {
    String[] translations = new String[13];
    int translateNum = 0;

    {
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        // Positions 0, 5, 10 and so on use the first key value, positions 1, 6, 11 the second, and
        // so on around the cycle.
        switch (i % 5)
        {
          case 0:
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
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
            chars[i] ^= 94;
            break;
          case 1:
            chars[i] ^= 48;
            break;
          case 2:
            chars[i] ^= 108;
            break;
          case 3:
            chars[i] ^= 80;
            break;
          default:
            chars[i] ^= 65;
            break;
        }
      }

      translations[translateNum] = new String(chars).intern();
      translateNum++;
    }

    // Assigned once, after all 13 entries are filled and before any constructor can read them.
    labels = translations;
  }
}
