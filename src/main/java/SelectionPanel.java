/*
 * Vertical panel with a combo box and a status label for choosing one entry of a SelectionSettings
 * object. refresh fills the combo with a first entry and, when Constants.exists accepts the group
 * 0 name, three entries per group from 1 to settings.count. It then re-selects the entry whose
 * name matches selectedValue. apply turns the selected index into a group number plus one of the
 * primary, secondary or tertiary flags. updateStatus calls apply and shows a status text chosen
 * from those flags, while the updating flag keeps itemStateChanged quiet as refresh rebuilds the
 * list.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SelectionPanel
  extends BasePanel
  implements ItemListener, ConfigurablePanel
{
  protected SelectionSettings settings;
  protected JComboBox<String> combo;
  protected boolean updating;
  protected JLabel statusLabel;
  protected String selectedValue;
  private static final String[] labelStrings;
  
  // Decodes this class's string table when the class is loaded.
  static
  {
    String[] decoded = new String[10];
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
            switch (pos % 5)
            {case 0: 
              key = 56;break;case 1: 
              key = 122;break;case 2: 
              key = 28;break;case 3: 
              key = 90;break;default: 
              key = 2;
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
            target[slot] = text;target = decoded;slot = 3;encoded = "";next = 2;continue outer;
          case 2: 
            target[slot] = text;target = decoded;slot = 4;encoded = "";next = 3;continue outer;
          case 3: 
            target[slot] = text;target = decoded;slot = 5;encoded = "";next = 4;continue outer;
          case 4: 
            target[slot] = text;target = decoded;slot = 6;encoded = "";next = 5;continue outer;
          case 5: 
            target[slot] = text;target = decoded;slot = 7;encoded = "";next = 6;continue outer;
          case 6: 
            target[slot] = text;target = decoded;slot = 8;encoded = "";next = 7;continue outer;
          case 7: 
            target[slot] = text;target = decoded;slot = 9;encoded = "";next = 8;continue outer;
          case 8: 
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
  

  public SelectionPanel(SelectionSettings settings)
  {
    super(Orientation.Vertical, 3, null);
    try {
      combo = new JComboBox<>();
      // Starts true so item events during construction are ignored; refresh clears it.
      updating = true;
      statusLabel = new JLabel();
      selectedValue = "";
      this.settings = settings;
      
      addGap(10);
      
      BasePanel row = addPanel(Orientation.Horizontal, 3, null, 0);
      
      row.addComponent(new JLabel(labelStrings[0]), 0);
      
      row.addComponent(combo, 10);
      combo.addItemListener(this);
      
      addGap(10);
      
      addComponent(statusLabel, 0);
      
      // Fills the combo, clears updating and updates the status once.
      refresh();
      
      combo.addItemListener(this);
      
      addGap(10);
      
      updateStatus();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  @Override
  public void refresh()
  {
    boolean flag = GlobalFlags.flag;
    try
    {
      // Set first so that removeAllItems, addItem and setSelectedIndex below trigger no status
      // updates.
      updating = true;
      
      combo.removeAllItems();
      // Index 0 means no group and stays selected when nothing matches.
      combo.addItem(SelectionPanel.labelStrings[1]);
      combo.setSelectedIndex(0);
      String name = ColumnNames.primaryName(0);
      if (Constants.exists(name, true, 
        true)) {
        // Each group i adds three entries, at indexes 3i-2, 3i-1 and 3i; with settings.count 2 the
        // combo holds 7 items.
        for (int i = 1; i <= settings.count; i++) {
          combo.addItem(String.format(labelStrings[3], new Object[] {Integer.valueOf(i) }));
          combo.addItem(String.format(labelStrings[2], new Object[] {Integer.valueOf(i) }));
          combo.addItem(String.format(labelStrings[4], new Object[] {Integer.valueOf(i) }));
          if (flag) {
            break;
          }
        }
        int group = 1;
        // Checks each group's three names against selectedValue, ignoring case, and a later match
        // overrides an earlier one; a match on group 2's secondary name selects index 2 + 3 = 5.
        do {
          if (group > settings.count)
            break;
          if (selectedValue.equalsIgnoreCase(ColumnNames.primaryName(group)))
            combo.setSelectedIndex(1 + 3 * (group - 1));
          if (selectedValue.equalsIgnoreCase(ColumnNames.secondaryName(group)))
            combo.setSelectedIndex(2 + 3 * (group - 1));
          if (selectedValue.equalsIgnoreCase(ColumnNames.tertiaryName(group)))
            combo.setSelectedIndex(3 + 3 * (group - 1));
          group++;
        } while (!flag);
      }
      // Reopens event handling only after the list and selection are final.
      updating = false;
      
      updateStatus();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  protected void updateStatus() {
    try {
      // apply runs first so the flags read below match the current combo selection.
      apply();
      
      // Later checks override earlier ones, and primary decides last: primary with group 1 or more
      // gives entry 7 (entry 5 when GlobalFlags.flag is set), and primary with group 0 gives entry
      // 5. Otherwise tertiary gives 9, secondary gives 6, and entry 8 remains when no flag is set.
      String str = SelectionPanel.labelStrings[8];
      
      if (settings.secondary)
        str = SelectionPanel.labelStrings[6];
      if (settings.tertiary) {
        str = SelectionPanel.labelStrings[9];
      }
      if (settings.primary) {
        if (settings.selectedIndex >= 1) {
          str = SelectionPanel.labelStrings[7];
          if (GlobalFlags.flag)
            str = SelectionPanel.labelStrings[5];
        } else {
          str = SelectionPanel.labelStrings[5];
        }
      }
      statusLabel.setText(str);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  public void setSelectedValue(String value)
  {
    try {
      selectedValue = value;
      // A null value is stored as empty so the equalsIgnoreCase calls in refresh need no null
      // check; the new value takes effect on the next refresh.
      if (selectedValue == null) {
        selectedValue = "";
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  @Override
  public void itemStateChanged(ItemEvent event)
  {
    try {
      // Events fired while refresh rebuilds the list are ignored.
      if (updating) {
        return;
      }
      updateStatus();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  

  @Override
  public ChangeNotifier getChangeNotifier()
  {
    return null;
  }
  
  @Override
  public boolean isReady()
  {
    return true;
  }
  
  @Override
  public void onClose() {}
  
  @Override
  public void apply()
  {
    try
    {
      // getSelectedItem gives null when nothing is selected.
      settings.selectedText = ((String)combo.getSelectedItem());
      settings.tertiary = false;
      settings.primary = false;
      settings.secondary = false;
      int selected = combo.getSelectedIndex();
      if (selected >= 1) {
        // j = index - 1 gives group 1 + j / 3, and j % 3 picks the kind (0 primary, 1 secondary, 2
        // tertiary); e.g. index 5 gives j 4, group 2, secondary.
        int j = selected - 1;
        settings.primary = (j % 3 == 0);
        settings.secondary = (j % 3 == 1);
        settings.tertiary = (j % 3 == 2);
        settings.selectedIndex = (1 + j / 3);
        // Returns here in the normal case; when GlobalFlags.flag is set, the lines below reset the
        // result to primary with group 0.
        if (!GlobalFlags.flag) {
          return;
        }
      }
      // Also reached for index 0, or -1 when nothing is selected, giving primary with group 0.
      settings.primary = true;
      settings.selectedIndex = 0;
      
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
