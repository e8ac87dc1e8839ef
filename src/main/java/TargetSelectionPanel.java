/*
 * Builds a panel where one of two radio buttons chooses between a single selection mode and a
 * fallback mode, each with description sub-panels beneath it. The first and second sub-panels
 * offer Shot and Receiver modes, and the fallback sub-panel offers none here. A Form binds both
 * buttons and all three sub-panels to keys so their state can be loaded from Metadata or reset.
 * Any button action or sub-panel change is forwarded through a single ChangeNotifier with this
 * panel as source. applyTargets reads the first and second sub-panels' selections to sort a
 * DataTable by one or two name/value pairs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class TargetSelectionPanel extends BasePanel implements ActionListener, ChangeListener3 {
  protected Form form = new Form();
  /**
   * Default mode; setShotMode replaces it and pushes the new mode to all three sub-panels.
   */
  protected Flags2 mode = Flags2.Shot;
  /**
   * Only handed out by getSettings within this class.
   */
  protected SessionState settings = new SessionState();
  protected ChangeNotifier notifier = new ChangeNotifier();
  protected JRadioButton singleButton;
  protected JRadioButton fallbackButton;
  protected ButtonGroup buttonGroup = new ButtonGroup();
  protected ModeDescriptionPanel firstPanel;
  protected ModeDescriptionPanel secondPanel;
  protected ModeDescriptionPanel fallbackPanel;
  private static final String[] strings;

  public SessionState getSettings() {
    return this.settings;
  }

  public ChangeNotifier getChangeNotifier() {
    return this.notifier;
  }

  public TargetSelectionPanel() {
    super(Orientation.Vertical, 4, null);

    try {
      this.singleButton = new JRadioButton(strings[7]);
      this.fallbackButton = new JRadioButton(strings[12]);
      this.singleButton.addActionListener(this);
      this.fallbackButton.addActionListener(this);
      // Grouping makes the two buttons mutually exclusive; singleButton starts selected.
      this.buttonGroup.add(this.singleButton);
      this.buttonGroup.add(this.fallbackButton);
      this.singleButton.setSelected(true);
      this.fallbackPanel = new ModeDescriptionPanel(3, strings[3]);
      this.firstPanel = new ModeDescriptionPanel(3, strings[4]);
      this.firstPanel.addMode(Flags2.Shot, strings[8], strings[13]);
      this.firstPanel.addMode(Flags2.Receiver, strings[14], strings[13]);
      this.secondPanel = new ModeDescriptionPanel(3, strings[9]);
      this.secondPanel.addMode(Flags2.Shot, strings[8], strings[5]);
      this.secondPanel.addMode(Flags2.Receiver, strings[14], strings[5]);
      // Registering on all three sub-panels routes their changes to onChange, which re-broadcasts
      // them.
      this.firstPanel.getNotifier().addListener(this);
      this.secondPanel.getNotifier().addListener(this);
      this.fallbackPanel.getNotifier().addListener(this);
      this.addComponent(this.singleButton, 0);
      this.addComponent(this.firstPanel, 0);
      this.addComponent(this.secondPanel, 0);
      this.addGap(15);
      this.addComponent(this.fallbackButton, 0);
      this.addComponent(this.fallbackPanel, 0);
      this.addGap(15);
      this.setPadding(12);
      LayoutUtil.configure(this, -2, null, true);
      // Both buttons share the key strings[6], with default index 0 pointing at singleButton, the
      // first one bound.
      this.form.setDefaultIndex(strings[6], 0);
      this.form.bindButton(strings[6], this.singleButton);
      this.form.bindButton(strings[6], this.fallbackButton);
      // Each sub-panel is bound under its own key together with a default name and value.
      this.form.bind(strings[11], this.fallbackPanel, strings[1], strings[0]);
      this.form.bind(strings[2], this.firstPanel, strings[8], strings[13]);
      this.form.bind(strings[10], this.secondPanel, strings[8], strings[5]);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public void setFallback(String name, String value) {
    try {
      // The sub-panel is updated before the radio button switches, so fallback mode is shown with
      // the requested selection already in place.
      this.fallbackPanel.select(name, value);
      this.fallbackButton.setSelected(true);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public String getFallbackName() {
    return this.fallbackPanel.getSelectedName();
  }

  public String getFallbackValue() {
    return this.fallbackPanel.getSelectedValue();
  }

  public boolean isSingleSelected() {
    return this.singleButton.isSelected();
  }

  public void applyTargets(DataTable table) {
    try {
      if (table == null) {
        return;
      }

      // A null value here would throw, and the exception is logged and the table left unsorted.
      String value = this.firstPanel.getSelectedValue();
      // Paired when the first panel's value matches any of three strings, compared
      // case-insensitively.
      boolean paired = value.equalsIgnoreCase(strings[13])
          || value.equalsIgnoreCase(strings[5])
          || value.equalsIgnoreCase(strings[16]);

      if (paired) {
        // Sorts by the first panel's pair followed by the second panel's pair, then stops unless
        // Flags2.active is set.
        table.sortBy(0, this.firstPanel.getSelectedName(), this.firstPanel.getSelectedValue(),
            this.secondPanel.getSelectedName(), this.secondPanel.getSelectedValue());
        // When Flags2.active is set, the single-pair sort below also runs after the paired one.
        if (!Flags2.active) {
          return;
        }
      }

      // Reached for unpaired values, and after the paired sort when Flags2.active is set.
      table.sortBy(0, this.firstPanel.getSelectedName(), this.firstPanel.getSelectedValue());
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public void addChangeListener(ChangeListener2 listener) {
    try {
      // The listener is handed to each sub-panel's loadParameters rather than being added to this
      // panel's notifier.
      this.firstPanel.loadParameters(listener);
      this.secondPanel.loadParameters(listener);
      this.fallbackPanel.loadParameters(listener);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public void loadState(Metadata metadata) {
    try {
      // Restores the form from the Metadata entry under strings[15]; a null metadata throws and is
      // only logged.
      this.form.load(metadata.get(strings[15]));
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public void clearHistory() {
    try {
      // Returns the bound buttons and sub-panels to the state the form tracks as default.
      this.form.reset();
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public void setShotMode(Flags2 mode) {
    try {
      // Stored before propagating so the field and all three sub-panels agree on the mode.
      this.mode = mode;
      this.firstPanel.setMode(mode);
      this.secondPanel.setMode(mode);
      this.fallbackPanel.setMode(mode);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      // Radio buttons and sub-panels both produce the same notification with a null argument, so
      // listeners cannot tell which one changed.
      this.notifier.notifyListeners(this, null);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  public void onChange(Object source, Object argument) {
    try {
      // Same broadcast as actionPerformed; the source and argument from the sub-panel are dropped.
      this.notifier.notifyListeners(this, null);
    } catch (Exception e) {
      ErrorLog.log(e);
    }

  }

  // Decodes the XOR-masked string table.
  static {
    // Seventeen slots are filled in order: the default case (nextStep -1) writes slot 0, steps 0
    // to 14 write slots 1 to 15, and step 15 writes slot 16 and publishes the array to strings.
    String[] decoded = new String[17];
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
            // The key for each character cycles through five fixed values by position modulo 5,
            // with a different set of values from ShotTypePanel.
            switch (pos % 5) {
              case 0:
                key = 19;
                break;
              case 1:
                key = 29;
                break;
              case 2:
                key = 127;
                break;
              case 3:
                key = 54;
                break;
              default:
                key = 66;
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
              target = decoded;
              index = 10;
              encoded = "";
              nextStep = 9;
              continue outer;
            case 9:
              target[index] = value;
              target = decoded;
              index = 11;
              encoded = "";
              nextStep = 10;
              continue outer;
            case 10:
              target[index] = value;
              target = decoded;
              index = 12;
              encoded = "";
              nextStep = 11;
              continue outer;
            case 11:
              target[index] = value;
              target = decoded;
              index = 13;
              encoded = "";
              nextStep = 12;
              continue outer;
            case 12:
              target[index] = value;
              target = decoded;
              index = 14;
              encoded = "";
              nextStep = 13;
              continue outer;
            case 13:
              target[index] = value;
              target = decoded;
              index = 15;
              encoded = "";
              nextStep = 14;
              continue outer;
            case 14:
              target[index] = value;
              target = decoded;
              index = 16;
              encoded = "";
              nextStep = 15;
              continue outer;
            case 15:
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
