/*
 * Builds a horizontal row with a label, a combo box filled with the ItemType values and a button,
 * and lets callers point the row at an Element2. selectMatchingItem shows the element's one-based
 * index in the label and selects the combo entry whose item is the element's type. The panel
 * passes itself to the combo-box and button factory calls, but all of its listener callbacks are
 * empty, so user choices change no state here.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ItemSelectorPanel extends BasePanel implements DocumentListener, ItemListener, ActionListener {
protected JLabel label = new JLabel("");

protected JComboBox comboBox;
protected JButton actionButton;

    /**
     * Filled once by the static initializer before any constructor runs; the constructor and
     * selectMatchingItem read entries 0 to 3 by fixed index, so the table must keep at least four
     * entries.
     */
    private static final String[] strings;

    // the text table is decoded by xoring each character with a rotating five-value key
    static {
        String[] encoded = { "", "", "", "" };
        int[] key = { 50, 52, 88, 8, 64 };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
                position++;
            }
            // Interning makes each decoded entry the canonical String instance, so equal texts
            // share one object.
            strings[index] = new String(chars).intern();
        }
    }

public ItemSelectorPanel() {
    super(Orientation.Horizontal, 3, null);
    // Read once at construction; when nonzero, the fill loop below stops after the first ItemType,
    // so the combo box holds a single entry.
    int skip = LoopFlags.skipRemaining;
    try {
        label = this.addLabel(strings[0], 0, 10);
        comboBox= this.addComboBox(strings[2], this);
        actionButton = this.addButton(strings[1], this, 10);
        
        // Caps both the label and the combo box at 300 by 25 pixels, so the horizontal layout
        // cannot stretch them further.
        Dimension maximum = new Dimension();

        maximum.height = 25;
        maximum.width= 300;

        label.setMaximumSize(maximum);
        comboBox.setMaximumSize(maximum);
        
        for(ItemType item : ItemType.values()) {
            comboBox.addItem(item);
            if(skip != 0) break;
        }
        addGap(10);
            
    }
    catch(Exception e) { ErrorLog.log(e); }
}

public void selectMatchingItem(Element2 element) {
    int skip = LoopFlags.skipRemaining;
    // The label shows the index plus one, so an element whose getIndex is 4 produces the prefix
    // followed by 5.
    int index = element.getIndex() + 1;
    String text = strings[3] + Integer.toString(index);
    label.setText(text);
    
    int itemCount = comboBox.getItemCount();
    int matchIndex = -1;
    
    // Items are compared by identity, which works for enum constants; the last match wins, and
    // with no match the current selection stays as it is.
    for(int i = 0; i < itemCount; i++) {
        Object item = comboBox.getItemAt(i);
        if(item==element.getType()) matchIndex = i;
        if(skip != 0) break;
    }
    if(matchIndex>=0) comboBox.setSelectedIndex(matchIndex);
}

public String getLabelText() {
    return label.getText();
}

public void setLabelText(String text) {
    label.setText(text);
}

    /**
     * Document, item and action events are all accepted and ignored.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
