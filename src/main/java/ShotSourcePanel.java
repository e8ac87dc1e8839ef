/*
 * Lets the user group a DataTable in one of three ways and applies the choice to a SessionState:
 * by shot, by receiver with an option from a ModeDescriptionPanel, or by bin with a numeric
 * amount. Button clicks and Enter in the amount field enable only the chosen mode's controls, call
 * applySelection, and then notify the panel's ChangeNotifier. Option-panel changes notify without
 * reapplying. setShot stores the table, loads its parameters into the option panel and applies the
 * current choice. Until setShot is called, applySelection hands a null table to the SessionState.
 * A Form ties the buttons, the field and the option panel to settings read from metadata by
 * loadConfig.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ShotSourcePanel extends BasePanel implements ActionListener, ChangeListener3 {
   protected Form form = new Form();
   /**
    * Set through setShotType, which also switches the option panel to the matching mode so the two
    * stay in step.
    */
   protected Flags2 shotType;
   protected String title;
   protected String description;
   protected ChangeListener2 configuration;
   protected DataTable currentShot;
   protected SessionState sessionState;
   protected boolean ready;
   protected ChangeNotifier notifier;
   protected JRadioButton shotButton;
   protected JRadioButton receiverButton;
   protected JRadioButton binButton;
   protected ButtonGroup buttonGroup;
   protected ModeDescriptionPanel optionPanel;
   protected JTextField amountField;
   /**
    * Raised around programmatic selection in selectShotQuietly and selectReceiverQuietly, and
    * lowered again afterward even when the selection throws.
    */
   protected boolean updating;
   /**
    * Labels and form keys, looked up by position. The static block fills them once, so their order
    * must match the indexes used in the constructor and in loadConfig.
    */
   private static final String[] strings;

   public SessionState getSessionState() {
      return this.sessionState;
   }

   public ChangeNotifier getNotifier() {
      return this.notifier;
   }

   public ShotSourcePanel() {
      super(Orientation.Vertical, 4, null);
      this.shotType = Flags2.Shot;
      this.configuration = new ChangeListener2();
      this.currentShot = null;
      this.sessionState = new SessionState();
      this.ready = true;
      this.notifier = new ChangeNotifier();
      this.shotButton = new JRadioButton(strings[8]);
      this.receiverButton = new JRadioButton(strings[4]);
      this.binButton = new JRadioButton(strings[6]);
      this.buttonGroup = new ButtonGroup();
      this.amountField = new JTextField(strings[7]);
      this.updating = false;

      try {
         this.shotButton.addActionListener(this);
         this.receiverButton.addActionListener(this);
         this.binButton.addActionListener(this);
         this.amountField.addActionListener(this);
         // The panel listens to the option panel before any modes are added. Each of the three
         // Flags2 kinds gets its own mode entry.
         this.optionPanel = new ModeDescriptionPanel(0, strings[10]);
         this.optionPanel.getNotifier().addListener(this);
         this.optionPanel.addMode(Flags2.Shot, strings[1], strings[2]);
         this.optionPanel.addMode(Flags2.Receiver, strings[11], strings[2]);
         this.optionPanel.addMode(Flags2.Bin, strings[1], strings[2]);
         this.buttonGroup.add(this.shotButton);
         this.buttonGroup.add(this.receiverButton);
         this.buttonGroup.add(this.binButton);
         this.addComponent(this.shotButton, 0);
         this.addGap(12);
         this.addComponent(this.receiverButton, 0);
         this.addComponent(this.optionPanel, 0);
         this.addGap(12);
         this.addComponent(this.binButton, 0);
         this.addGrid(3, 0).addRow(0, new JLabel(strings[5]), this.amountField);
         this.addGap(12);
         this.addGap(10);
         // The starting state is receiver mode, with the option panel enabled and the amount field
         // disabled. setSelected fires no ActionEvent, so actionPerformed does not set these
         // states and they are set here by hand.
         this.receiverButton.setSelected(true);
         this.optionPanel.setEnabled(true);
         this.amountField.setEnabled(false);
         LayoutUtil.configure(this, -2, null, true);
         this.form.addField(strings[3], this.amountField, strings[7]);
         this.form.setDefaultIndex(strings[9], 1);
         // All three buttons are bound under one form key, so the form treats them as one setting
         // rather than three.
         this.form.bindButton(strings[9], this.shotButton);
         this.form.bindButton(strings[9], this.receiverButton);
         this.form.bindButton(strings[9], this.binButton);
         this.form.bind(strings[0], this.optionPanel, strings[1], strings[2]);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * No ActionEvent fires, so the enabled states, the SessionState and the listeners are not
    * updated until applySelection runs or the user clicks.
    */
   public void selectShot() {
      try {
         this.shotButton.setSelected(true);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public boolean isShotSelected() {
      return this.shotButton.isSelected();
   }

   /**
    * A null table is ignored and the previous one is kept. Otherwise the parameters reach the
    * option panel before applySelection, so a receiver choice is read from the updated options.
    */
   public void setShot(DataTable shot) {
      try {
         if (shot != null) {
            this.currentShot = shot;
            this.optionPanel.loadParameters(shot.getParameters());
            this.applySelection();
            return;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * All form settings come from one metadata entry. A null metadata throws inside the try and is
    * logged.
    */
   public void loadConfig(Metadata metadata) {
      try {
         this.form.load(metadata.get(strings[12]));
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void refreshForm() {
      try {
         this.form.refresh();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void setShotType(Flags2 shotType) {
      try {
         this.shotType = shotType;
         this.optionPanel.setMode(shotType);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * The current table goes to the session state first. Then exactly one selection is applied,
    * following whichever button is selected: shots, bins by the parsed amount, or receivers by the
    * option panel's selected name and value.
    */
   public void applySelection() {
      try {
         this.sessionState.setData(this.currentShot);
         if (this.shotButton.isSelected()) {
            this.sessionState.selectShots();
         } else if (this.binButton.isSelected()) {
            int count = FieldParser.parse(this.amountField, 100, 10, 1000);
            this.sessionState.selectBins(count);
         } else {
            String primary = this.optionPanel.getSelectedName();
            String secondary = this.optionPanel.getSelectedValue();
            this.sessionState.selectReceivers(primary, secondary);
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * updating is cleared again after the try, so an exception cannot leave it raised. No
    * ActionEvent fires, so neither applySelection nor any notification follows.
    */
   public void selectShotQuietly() {
      try {
         this.updating = true;
         this.shotButton.setSelected(true);
         this.updating = false;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

      this.updating = false;
   }

   public void selectReceiverQuietly() {
      try {
         this.updating = true;
         this.receiverButton.setSelected(true);
         this.updating = false;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

      this.updating = false;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.optionPanel.setEnabled(this.receiverButton.isSelected());
         this.amountField.setEnabled(this.binButton.isSelected());
         this.applySelection();
         this.notifier.notifyListeners(this, null);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Only option-panel changes are forwarded. This path does not call applySelection, so the
    * SessionState keeps the earlier receiver choice until the next applySelection.
    */
   public void onChange(Object source, Object data) {
      try {
         if (source != this.optionPanel) {
            return;
         }

         this.notifier.notifyListeners(this, null);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   // Decodes an XOR-encoded string literal; the first character is decoded before the length is checked.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;

      while (index < chars.length) {
         int key;
         // The key repeats every five characters, so the sixth character uses the same key as the
         // first.
         switch(index % 5) {
         case 0:
            key = 45;
            break;
         case 1:
            key = 83;
            break;
         case 2:
            key = 8;
            break;
         case 3:
            key = 84;
            break;
         default:
            key = 50;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   static {
      // Built once when the class loads, before any constructor reads from it.
      strings = new String[] {
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode("")
      };
   }
}
