/*
 * Builds a settings panel with a combo box listing a placeholder entry followed by three entries
 * (primary, secondary, tertiary) for each index up to settings.count, plus a status label. refresh
 * rebuilds the list and restores the selection whose column name matches selectedName. apply
 * converts the chosen combo position back into flags and an index on the shared SelectionSettings.
 * updateStatus then picks the label text from those flags. The updating flag keeps item events
 * from re-applying while the list is being rebuilt, and all label text comes from the strings
 * table filled by the static initializer.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ShotTypePanel extends BasePanel implements ItemListener, ConfigurablePanel {
  /**
   * Shared with the caller: apply writes selectedText, the primary/secondary/tertiary flags and
   * selectedIndex here, and refresh reads count from it.
   */
  protected SelectionSettings settings;
  protected JComboBox<String> comboBox = new JComboBox<>();
  /**
   * Starts true so any item events fired while the constructor adds the combo box are ignored;
   * refresh sets it again around the rebuild and clears it at the end.
   */
  protected boolean updating = true;
  protected JLabel statusLabel = new JLabel();
  /**
   * Compared case-insensitively against the generated column names during refresh to decide which
   * entry to reselect; changes only take effect on the next refresh.
   */
  protected String selectedName = "";

  public ShotTypePanel(SelectionSettings settings) {
    super(Orientation.Vertical, 3, null);

    try {
      this.settings = settings;
      this.addGap(10);
      BasePanel row = this.addPanel(Orientation.Horizontal, 3, null, 0);
      row.addComponent(new JLabel(strings[5]), 0);
      row.addComponent(this.comboBox, 10);
      this.comboBox.addItemListener(this);
      this.addGap(10);
      this.addComponent(this.statusLabel, 0);
      // The list must be filled before updateStatus runs, because apply reads the selected item
      // and index from the combo box.
      this.refresh();
      this.comboBox.addItemListener(this);
      this.setPadding(10);
      this.updateStatus();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  @Override
  public void refresh() {
    // Read once, so the loops below see a single consistent value for the whole rebuild.
    int flag = FlowControl.flag;

    try {
      this.updating = true;
      this.comboBox.removeAllItems();
      // Index 0 is always this placeholder, which apply treats as "no numbered entry" and maps to
      // primary with selectedIndex 0.
      this.comboBox.addItem(strings[9]);
      this.comboBox.setSelectedIndex(0);
      // Numbered entries are added only when the primary name for index 0 exists; otherwise only
      // the placeholder remains.
      if (Constants.exists(ColumnNames.primaryName(0), true, true)) {
        int index = 1;

        // Three entries per index, in the order primary, secondary, tertiary.
        while (index <= this.settings.count) {
          // Entry for index i lands at combo position 1 + 3*(i-1) + k, with k = 0, 1, 2 for
          // primary, secondary, tertiary; with count 2 the positions are 1..6 and index 2
          // secondary is at 5.
          this.comboBox.addItem(String.format(strings[8], index));
          this.comboBox.addItem(String.format(strings[7], index));
          this.comboBox.addItem(String.format(strings[6], index));
          index++;
          if (flag != 0) {
            break;
          }
        }

        int current = 1;

        do {
          if (current > this.settings.count) {
            break;
          }

          // Each match calls setSelectedIndex on its own, so if several names match, the last one
          // checked wins.
          if (this.selectedName.equalsIgnoreCase(ColumnNames.primaryName(current))) {
            this.comboBox.setSelectedIndex(1 + 3 * (current - 1));
          }

          if (this.selectedName.equalsIgnoreCase(ColumnNames.secondaryName(current))) {
            this.comboBox.setSelectedIndex(2 + 3 * (current - 1));
          }

          if (this.selectedName.equalsIgnoreCase(ColumnNames.tertiaryName(current))) {
            this.comboBox.setSelectedIndex(3 + 3 * (current - 1));
          }

          current++;
        } while (flag == 0);
      }

      // Cleared before updateStatus so later user changes reach itemStateChanged, and so settings
      // are synced to the restored selection.
      this.updating = false;
      this.updateStatus();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  protected void updateStatus() {
    try {
      // apply runs first so the flags tested below reflect the current combo selection rather than
      // stale values.
      this.apply();
      String text = strings[0];
      if (this.settings.secondary) {
        text = strings[1];
      }

      if (this.settings.tertiary) {
        text = strings[3];
      }

      // Checked last, so the primary texts override the secondary and tertiary ones; strings[4] is
      // used when the placeholder maps to primary with selectedIndex 0.
      if (this.settings.primary) {
        if (this.settings.selectedIndex >= 1) {
          text = strings[2];
        }

        if (this.settings.selectedIndex < 1 || FlowControl.flag != 0) {
          text = strings[4];
        }
      }

      this.statusLabel.setText(text);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public void setSelectedName(String selectedName) {
    try {
      this.selectedName = selectedName;
      // Null is stored as an empty string so the equalsIgnoreCase calls in refresh never run on
      // null.
      if (this.selectedName == null) {
        this.selectedName = "";
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    try {
      // Suppresses events triggered by removeAllItems, addItem and setSelectedIndex during
      // refresh.
      if (this.updating) {
        return;
      }

      this.updateStatus();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  @Override
  public ChangeNotifier getChangeNotifier() {
    return null;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public void apply() {
    try {
      this.settings.selectedText = (String) this.comboBox.getSelectedItem();
      // All three flags are cleared first so exactly one is set by the modulo test below, or
      // primary alone by the fallback path.
      this.settings.tertiary = false;
      this.settings.primary = false;
      this.settings.secondary = false;
      int selected = this.comboBox.getSelectedIndex();
      if (selected >= 1) {
        // Worked example: selected 5 gives offset 4, 4 % 3 = 1 so secondary, and selectedIndex = 1
        // + 4 / 3 = 2.
        int offset = selected - 1;

        this.settings.primary = offset % 3 == 0;
        this.settings.secondary = offset % 3 == 1;
        this.settings.tertiary = offset % 3 == 2;
        this.settings.selectedIndex = 1 + offset / 3;
        if (FlowControl.flag == 0) {
          return;
        }
      }

      // Reached for the placeholder, for no selection (getSelectedIndex returns -1), or when
      // FlowControl.flag is nonzero.
      this.settings.primary = true;
      this.settings.selectedIndex = 0;
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  @Override
  public void onClose() {
  }

  /**
   * Ten label texts used by this class, assigned once by the static initializer below.
   */
  private static final String[] strings;

  // Decodes the XOR-masked string table.
  static {
    // Each pass of the outer loop turns encoded into a String, stores it at index and sets the
    // next index and step; nextStep starts at -1 so the default case fills slot 0, steps 0 to 7
    // fill slots 1 to 8, and step 8 fills slot 9 and publishes the array.
    String[] decoded = new String[10];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int nextStep = -1;

    outer:
    while (true) {
      int step = nextStep;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int state;
      if (length == 1) {
        state = 0;
      } else {
        state = 1;
      }

      while (true) {
        if (state == 0) {
          char[] work = buffer;
          int at = pos;

          while (true) {
            char ch = work[at];
            int key;
            // The key for each character cycles through five fixed values according to its
            // position modulo 5.
            switch (pos % 5) {
              case 0:
                key = 116;
                break;
              case 1:
                key = 118;
                break;
              case 2:
                key = 103;
                break;
              case 3:
                key = 6;
                break;
              default:
                key = 19;
                break;
            }

            work[at] = (char) (ch ^ key);
            pos++;
            if (limit != 0) {
              break;
            }

            work = buffer;
            at = limit;
          }

          state = 1;
          continue;
        }

        if (limit <= pos) {
          String value = new String(buffer).intern();
          switch (step) {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              nextStep = 1;
              continue outer;
            case 1:
              target[index] = value;
              target = decoded;
              index = 3;
              encoded = "";
              nextStep = 2;
              continue outer;
            case 2:
              target[index] = value;
              target = decoded;
              index = 4;
              encoded = "";
              nextStep = 3;
              continue outer;
            case 3:
              target[index] = value;
              target = decoded;
              index = 5;
              encoded = "";
              nextStep = 4;
              continue outer;
            case 4:
              target[index] = value;
              target = decoded;
              index = 6;
              encoded = "";
              nextStep = 5;
              continue outer;
            case 5:
              target[index] = value;
              target = decoded;
              index = 7;
              encoded = "";
              nextStep = 6;
              continue outer;
            case 6:
              target[index] = value;
              target = decoded;
              index = 8;
              encoded = "";
              nextStep = 7;
              continue outer;
            case 7:
              target[index] = value;
              target = decoded;
              index = 9;
              encoded = "";
              nextStep = 8;
              continue outer;
            case 8:
              target[index] = value;
              strings = decoded;
              break outer;
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              nextStep = 0;
              continue outer;
          }
        }

        state = 0;
      }
    }
  }
}
