/*
 * Combo box that offers three fixed labels and maps the chosen list position to a RangeFlag
 * constant by ordinal.
 */
import javax.swing.JComboBox;

public class ModeComboBox2 extends JComboBox<String> {
    final GlobalFlags owner;
    private static final String[] strings;

    public ModeComboBox2(GlobalFlags owner) {
        this.owner = owner;
        boolean flag = GlobalFlags.branchFlag;
        // Items are added from strings[2] down to strings[0], so list position 0 shows strings[2].
        this.addItem(strings[2]);
        this.addItem(strings[1]);
        this.addItem(strings[0]);
        if (flag) {
            ++AppContext3.counter;
        }

    }

    /**
     * Position N returns the Nth declared RangeFlag constant, so the item order above must follow
     * the enum's declaration order; with nothing selected the index is -1 and the array lookup
     * throws.
     */
    public RangeFlag getSelectedMode() {
        return RangeFlag.values()[this.getSelectedIndex()];
    }

    // Strings are stored XOR-masked with a five-step key cycle.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 89;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        // Same per-character XOR scheme as the other classes, but with this class's own five keys.
        return new String(cs).intern();
    }

    static {
        // Runs once at class load, before any constructor can call addItem with these entries.
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }
}
