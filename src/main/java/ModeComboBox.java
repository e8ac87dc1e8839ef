/*
 * Fills a combo box with three entries from its own decoded string table, added in the order
 * strings[0], strings[2], strings[1], and keeps the Owner3 it was built for. getSelectedMode turns
 * the selected position into the RangeFlag constant with that ordinal, so the order of the entries
 * must match the order in which RangeFlag declares its constants.
 */
import javax.swing.JComboBox;

public class ModeComboBox
        extends JComboBox<String> {

    final Owner3 owner;

    private static final String[] strings;

    public ModeComboBox(Owner3 owner) {
        this.owner = owner;
        this.addItem(ModeComboBox.strings[0]);
        this.addItem(ModeComboBox.strings[2]);
        this.addItem(ModeComboBox.strings[1]);
    }

    public RangeFlag getSelectedMode() {
        // JComboBox reports -1 when nothing is selected, and that index makes this array lookup
        // throw.
        return RangeFlag.values()[this.getSelectedIndex()];
    }

    static {
        // Decodes the string table; each character is XORed with a
        // five-value repeating key.
        final String[] encoded = { "", "", "" };
        final String[] decoded = new String[3];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 46;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
