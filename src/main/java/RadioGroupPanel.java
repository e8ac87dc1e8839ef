/*
 * Builds a row or column of radio buttons, one per label, held in a ButtonGroup so that at most
 * one is selected. Every click is reported through the panel's ChangeNotifier, with the panel as
 * source and null data. The first button starts selected. Selection is read and set by position in
 * the buttons list, which follows the order of the labels.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupPanel extends BasePanel implements ActionListener {
   protected ChangeNotifier notifier = new ChangeNotifier();
   protected ArrayList<JRadioButton> buttons = new ArrayList<>();
   protected ButtonGroup group;

   public ChangeNotifier getNotifier() {
      return this.notifier;
   }

   public RadioGroupPanel(Orientation orientation, String title, String... labels) {
      super(orientation, 0, title);
      boolean breakLoop = ColumnSelector.loopGuard;
      this.group = new ButtonGroup();

      try {
         int count = labels.length;

         // When ColumnSelector.loopGuard is set, only the first label gets a button.
         for(int index = 0; index < count; ++index) {
            String label = labels[index];
            JRadioButton button = new JRadioButton(label);
            this.addComponent(button, 0);
            button.addActionListener(this);
            this.group.add(button);
            this.buttons.add(button);
            if (breakLoop) {
               break;
            }
         }

         // With no labels, get(0) throws. The exception is logged and the trailing gap is never
         // added.
         this.buttons.get(0).setSelected(true);
         this.addGap(10);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Selecting a grouped button clears the others but fires no ActionEvent, so listeners are not
    * notified. An out-of-range index is logged and leaves the selection as it was.
    */
   public void selectIndex(int index) {
      try {
         this.buttons.get(index).setSelected(true);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Returns the position of the first selected button, or 0 when none is selected. A result of 0
    * therefore cannot tell the first button apart from no selection.
    */
   public int getSelectedIndex() {
      boolean breakLoop = ColumnSelector.loopGuard;

      try {
         int index = 0;

         for(index = 0; index < this.buttons.size(); ++index) {
            if (this.buttons.get(index).isSelected()) {
               return index;
            }

            if (breakLoop) {
               break;
            }
         }

         return 0;
      } catch (Exception e) {
         ErrorLog.log(e);
         return 0;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.notifier.notifyListeners(this, null);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
