/*
 * Builds a vertical grid of three check boxes inside a BorderLayout panel and lets callers append
 * titled option pages below them. The constructor fills the grid first, so every page added
 * through addPage comes after the boxes, in call order.
 */
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class OptionsPanel extends JPanel implements ItemListener {
    JCheckBox firstBox;
    JCheckBox secondBox;
    JCheckBox thirdBox;
    BasePanel grid;
    private static final String[] __id = { decode(""), decode("") };
    public OptionsPanel(){
        try {
            setLayout(new BorderLayout());

            // The grid is placed at the BorderLayout position given by the first __id string, and
            // the first box takes its label from the second.
            grid = new BasePanel(Orientation.Vertical, 3, null);
            add(grid, __id[0]);

            firstBox = grid.addCheckBox( __id[1], 5, null);
            // The other two boxes start with empty labels.
            secondBox = grid.addCheckBox( "", 5, null);
            thirdBox = grid.addCheckBox( "", 5, null);
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

    /** Adds a titled page of options below the check boxes. */
    public void addPage(String title, JComponent page) {
        try {
            // Each call adds a new titled vertical sub-panel holding the page, so the same title
            // used twice gives two separate panels.
            grid.addPanel(Orientation.Vertical, 0, title, 10).addComponent(page, 10);
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

	/**
	 * Invoked when an item has been selected or deselected.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {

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
                case 0: key = 25; break;
                case 1: key = 12; break;
                case 2: key = 80; break;
                case 3: key = 63; break;
                default: key = 13; break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
