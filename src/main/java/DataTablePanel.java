/*
 * Lays out a toolbar with two buttons above a scrolling JTable backed by TaskTableModel. One
 * button opens a TaskWizard and the other executes the store obtained from StorageManager;
 * pressing Delete removes the selected rows from the model. One column is drawn with a check box
 * renderer and edited through a ButtonCellEditor. The panel registers itself as action, selection
 * and key listener, and its handlers log exceptions through ErrorLog rather than passing them on.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataTablePanel extends JPanel implements ActionListener, ListSelectionListener, KeyListener{
    /**
     * __id supplies the button labels, the name of the check box column and the two BorderLayout
     * positions used in the constructor.
     */
    BasePanel toolbar;
    JButton createButton;
    JButton runButton;
    JTable table;
    TaskTableModel tableModel;
    private static final String[] __id = { decode(""), decode(""), decode(""), decode(""), decode("") };
    public DataTablePanel(){

        try {
            setLayout(new BorderLayout());
            toolbar = new BasePanel(Orientation.Horizontal, 0, null);
            createButton = toolbar.addButton( __id[1], this, 1);
            runButton = toolbar.addButton( __id[4], this, 1);

            add(toolbar, __id[3]);

            tableModel = new TaskTableModel();

            table = new JTable(tableModel);
            // Single interval selection means getSelectedRows yields one contiguous block, which
            // is what the Delete key hands to removeTasks.
            table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            table.getSelectionModel().addListSelectionListener( this);
            table.addKeyListener(this);

            // The column is looked up by name, so the name must be one the model reports;
            // JTable.getColumn throws IllegalArgumentException otherwise, which is caught and
            // logged, leaving the scroll pane unadded.
            table.getColumn( __id[2]).setCellRenderer(new CheckBoxRenderer());
            table.getColumn( __id[2]).setCellEditor(new ButtonCellEditor(new JCheckBox()));

            add(new JScrollPane(table), __id[0]);
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

    void refreshTable(){
        try {
            tableModel.refresh();
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
        try {
    		if(e.getSource() == createButton){
    			// A new wizard is created on every click and passed to the static show method.
    			TaskWizard wizard = new TaskWizard();
    			TaskWizard.show(wizard);
    		}
    		else if(e.getSource() == runButton){
    		    // Run acts on the whole store, not on the selected rows.
    		    StorageManager.getInstance().getStore().execute();
    		}
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

	/**
	 * Called whenever the value of the selection changes.
	 * @param e the event that characterizes the change.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {

        try {
    		if(e.getSource() == table){
    		}
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }

	}

	/**
	 * Invoked when a key is typed. This event occurs when a key press is
	 * followed by a key release.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Invoked when a key has been pressed.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
        try {
    		if(e.getKeyCode() == KeyEvent.VK_DELETE){
    			// delete rows
    			int[] rows = table.getSelectedRows();
    			tableModel.removeTasks(rows);
    		}
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
	}

    /**
	 * Invoked when a key has been released.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

    // XOR string cipher; the first character is always processed
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0: key = 115; break;
                case 1: key = 57; break;
                case 2: key = 79; break;
                case 3: key = 33; break;
                default: key = 62; break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
