import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Holds two check boxes and a ColumnSelector for a TwoDStackedDatabaseWidget. The constructor
 * wires both boxes to one shared ActionListener, so a single handler receives clicks from either
 * box. It also registers the selection listener on the selector's notifier. Box labels come from a
 * static table that is filled once when the class initializes.
 */
public class CheckBoxPanel {
    public JCheckBox firstBox;
    public JCheckBox secondBox;
    public ColumnSelector selection;
    protected Layer2 leftModel;
    protected Layer2 rightModel;
    final TwoDStackedDatabaseWidget owner;

    public CheckBoxPanel(TwoDStackedDatabaseWidget base,
            ActionListener listener, ChangeListener3 selectionListener) {
        this.owner = base;

        // firstBox takes the second label and secondBox the first. The strings array is filled by
        // the static block during class initialization, before any constructor runs, so its place
        // after the constructor in the source does not matter.
        firstBox = new JCheckBox(strings[1]);
        secondBox =  new JCheckBox(strings[0]);

        selection = new ColumnSelector();
        firstBox.addActionListener(listener);
        secondBox.addActionListener(listener);
        selection.getNotifier().addListener(selectionListener);
    }
    private static final String[] strings;
    static {
        String[] strs = new String[2];
        strs[0] = decode("");
        strs[1] = decode("");
        strings = strs;
    }

    /************************************************************************
     * reverses the XOR applied to the stored literals
     ***********************************************************************/
    private static String decode(String s) {
        // Each character is XORed with one of five keys, chosen by its position modulo 5, so the
        // key pattern repeats every five characters. intern() makes equal results share one String
        // instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
