/*
 * Paints a list of Cell views of a DataTable2 source, one per equal-height band, with a vertical
 * cursor line that follows the mouse. The cells list is filled once in the constructor. rows, kept
 * between 1 and the cell count, decides how many cells are painted and hit-tested. A mouse press
 * first offers each visible cell a toggle. If no cell takes it and a source is set, the cell under
 * the pointer opens a popup of the source's column names when checked, or an error dialog
 * otherwise. Choosing a popup item resets or relabels the cell at activeRow, which the popup
 * records when it opens.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class WaveformPanel extends JPanel implements ActionListener, ComponentListener, KeyListener, MouseWheelListener, MouseMotionListener, MouseListener {
   protected ArrayList<Cell> cells = new ArrayList<>();
   protected int rows = 3;
   /**
    * Starts off-screen at -9, so no cursor line shows until the mouse first moves over the panel.
    */
   public int cursorX = -9;
   protected DataTable2 dataSource;
   protected JPopupMenu popupMenu = null;
   protected int activeRow = 0;
   /**
    * When nonzero, each loop here stops after its first item, and actionPerformed also applies a
    * label after a reset.
    */
   public static int loopGuard;
   private static final String[] strings;

   public int getRows() {
      return this.rows;
   }

   /**
    * Clamped first to at least 1 and then to at most the cell count. With ten cells, setRows(0)
    * gives 1 and setRows(25) gives 10.
    */
   public void setRows(int count) {
      this.rows = Math.max(count, 1);
      this.rows = Math.min(this.rows, this.cells.size());
      this.repaint();
   }

   public WaveformPanel() {
      int guard = loopGuard;

      try {
         // Ten cells are created, or one when loopGuard is nonzero, and none are added or removed
         // later. Index methods outside that range log the exception and do nothing, and
         // isCellChecked returns false.
         for(int index = 0; index < 10; ++index) {
            this.cells.add(new Cell());
            if (guard != 0) {
               break;
            }
         }

         this.addComponentListener(this);
         this.addMouseMotionListener(this);
         this.addMouseWheelListener(this);
         this.addMouseListener(this);
         this.addKeyListener(this);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void setDataSource(DataTable2 source) {
      int guard = loopGuard;

      try {
         // The source is kept for the popup's column list and the press check, and is also handed
         // to every cell.
         this.dataSource = source;
         Iterator iterator = this.cells.iterator();

         while(iterator.hasNext()) {
            Cell cell = (Cell)iterator.next();
            cell.setSource(source);
            if (guard != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public boolean isCellChecked(int index) {
      try {
         return this.cells.get(index).isChecked();
      } catch (Exception e) {
         ErrorLog.log(e);
         return false;
      }
   }

   public void setCellChecked(int index, boolean checked) {
      try {
         this.cells.get(index).setChecked(checked);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void setCellColor(int index, Color color) {
      try {
         this.cells.get(index).setColor(color);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void resetCell(int index) {
      try {
         this.cells.get(index).reset();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void setCellLabel(int index, String label) {
      try {
         this.cells.get(index).setLabel(label);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void paintComponent(Graphics graphics) {
      int guard = loopGuard;

      try {
         Dimension size = this.getSize();
         Graphics2D graphics2D = (Graphics2D)graphics;
         // Each band is height/rows pixels by integer division. With a height of 100 and 3 rows,
         // each band is 33 pixels and the bottom pixel row stays unpainted.
         int rowHeight = size.height / this.rows;

         for(int row = 0; row < this.rows; ++row) {
            // Each cell renders an image sized to its band, which is drawn at the band's top.
            // Cells at index rows and above are not painted.
            Image image = this.cells.get(row).render(0, row * rowHeight, size.width, rowHeight);
            graphics2D.drawImage(image, 0, row * rowHeight, null);
            if (guard != 0) {
               break;
            }
         }

         // The cursor is drawn after the cells so it lies on top of them, across the full height.
         graphics2D.setColor(Color.lightGray);
         graphics2D.setStroke(Strokes.thin);
         graphics2D.drawLine(this.cursorX, 0, this.cursorX, size.height);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Runs on every mouse move, and each call repaints the whole panel.
    */
   protected void setCursorX(int x) {
      try {
         this.cursorX = x;
         this.repaint();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void componentHidden(ComponentEvent event) {
   }

   @Override
   public void componentMoved(ComponentEvent event) {
   }

   @Override
   public void componentResized(ComponentEvent event) {
      try {
         this.repaint();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void componentShown(ComponentEvent event) {
   }

   @Override
   public void keyPressed(KeyEvent event) {
   }

   @Override
   public void keyReleased(KeyEvent event) {
   }

   @Override
   public void keyTyped(KeyEvent event) {
   }

   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mouseDragged(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
      // Taking focus on hover lets the key listener receive events without a click.
      try {
         this.requestFocus();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   @Override
   public void mouseMoved(MouseEvent event) {
      try {
         this.setCursorX(event.getX());
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void mouseWheelMoved(MouseWheelEvent event) {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         // Only LabeledMenuItem sources are handled. The checked item, the popup's first entry,
         // resets the active cell, and every other item sets its column name as the cell's label.
         if (!(event.getSource() instanceof LabeledMenuItem)) {
            return;
         }

         LabeledMenuItem item = (LabeledMenuItem)event.getSource();
         if (item.checked) {
            this.cells.get(this.activeRow).reset();
         }

         if (!item.checked || loopGuard != 0) {
            this.cells.get(this.activeRow).setLabel(item.label);
         }

         this.repaint();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * A new menu is built on every call. activeRow is recorded before show, so the chosen item acts
    * on the row that was pressed.
    */
   protected void showPopupMenu(int row, MouseEvent event) {
      int guard = loopGuard;

      try {
         this.popupMenu = new JPopupMenu();
         LabeledMenuItem item = new LabeledMenuItem(strings[2]);
         item.setText(strings[2]);
         item.addActionListener(this);
         item.checked = true;
         this.popupMenu.add(item);
         this.popupMenu.addSeparator();
         // One unchecked item per column name of the source, in the order getColumnNames returns
         // them, so choosing one relabels the cell.
         Iterator iterator = this.dataSource.getColumnNames().iterator();

         while(iterator.hasNext()) {
            String name = (String)iterator.next();
            item = new LabeledMenuItem(name);
            item.setText(name);
            item.addActionListener(this);
            this.popupMenu.add(item);
            if (guard != 0) {
               break;
            }
         }

         this.activeRow = row;
         this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
         this.popupMenu.setVisible(true);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void mousePressed(MouseEvent event) {
      // Toggle hits come first. The first visible cell whose toggleAt claims the point is
      // repainted and the press stops there, even when no data source is set.
      int guard = loopGuard;

      try {
         int row;
         for(row = 0; row < this.rows; ++row) {
            if (this.cells.get(row).toggleAt(event.getX(), event.getY())) {
               this.repaint();
               return;
            }

            if (guard != 0) {
               break;
            }
         }

         if (this.dataSource == null) {
            return;
         }

         // Only the first row whose hitTest accepts the point is handled. A checked cell opens the
         // popup and an unchecked one shows an error dialog. With loopGuard nonzero, the dialog
         // also follows the popup.
         for(row = 0; row < this.rows; ++row) {
            if (this.cells.get(row).hitTest(event.getX(), event.getY())) {
               if (this.cells.get(row).isChecked()) {
                  this.showPopupMenu(row, event);
                  if (guard == 0) {
                     return;
                  }
               }

               JOptionPane.showMessageDialog(null, strings[1], strings[0], JOptionPane.ERROR_MESSAGE);
               return;
            }

            if (guard != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void mouseReleased(MouseEvent event) {
   }

   // Decodes an XOR-encoded string literal; the first character is decoded before the length is checked.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;

      while (index < chars.length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 3;
            break;
         case 1:
            key = 29;
            break;
         case 2:
            key = 89;
            break;
         case 3:
            key = 110;
            break;
         default:
            key = 122;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   static {
      // Filled when the class loads, before any popup item or dialog reads from it.
      strings = new String[] { decode(""), decode(""), decode("") };
   }
}
