/*
 * Shows a ColorTableModel in a scrolling JTable whose Color cells use a custom renderer and
 * editor. Change events from the model are passed on through the panel's own ChangeNotifier, so
 * outside code can listen to the panel instead of the model. The constructor registers the panel
 * with the model's notifier, installs the model, fills a combo with MarkerShape names and narrows
 * three columns. setShot hands a DataTable straight to the model.
 */
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ColorTablePanel extends JScrollPane implements ChangeListener3 {
   protected ColorTableModel tableModel;
   protected JTable table;
   protected ChangeNotifier notifier;
   protected JComboBox<String> typeCombo;

   public ChangeNotifier getNotifier() {
      return this.notifier;
   }

   public ColorTablePanel() {
      boolean breakLoop = Flags2.loopGuard;
      this.tableModel = ColorTableModel.create();
      this.table = new JTable();
      this.notifier = new ChangeNotifier();
      this.typeCombo = new JComboBox<>();

      try {
         this.setViewportView(this.table);
         this.tableModel.getNotifier().addListener(this);
         this.table.setModel(this.tableModel);
         this.table.setGridColor(Color.LIGHT_GRAY);
         this.table.setShowGrid(true);
         this.table.setDefaultRenderer(Color.class, new ColorCellRenderer(true));
         this.table.setDefaultEditor(Color.class, new ColorEditor());
         // The combo gets one item per MarkerShape value in declaration order, or only the first
         // when Flags2.loopGuard is set. This constructor does not place the combo in the layout.
         MarkerShape[] shapes = MarkerShape.values();
         int count = shapes.length;

         for(int index = 0; index < count; ++index) {
            MarkerShape shape = shapes[index];
            this.typeCombo.addItem(shape.toString());
            if (breakLoop) {
               break;
            }
         }

         // Columns 1 to 3 are capped at 40 pixels. This runs after setModel because the column
         // model is built from the table model. A model with fewer than four columns throws here,
         // and the exception is logged.
         this.table.getColumnModel().getColumn(1).setMaxWidth(40);
         this.table.getColumnModel().getColumn(2).setMaxWidth(40);
         this.table.getColumnModel().getColumn(3).setMaxWidth(40);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void onChange(Object source, Object data) {
      try {
         // Only events from this panel's own model are forwarded. The payload is dropped, so
         // listeners receive this panel as the source and null data.
         if (source != this.tableModel) {
            return;
         }

         this.notifier.notifyListeners(this, null);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void setShot(DataTable shot) {
      try {
         this.tableModel.setData(shot);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
