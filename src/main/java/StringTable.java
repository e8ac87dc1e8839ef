// Holds text constants decoded at class load.
public class StringTable {
    /**
     * Seventeen constants, each assigned exactly once by the static block below. The order of
     * those assignments has no effect, because decode depends only on its argument.
     */
    public static final String stringConstant01;
    public static final String stringConstant02;
    public static final String stringConstant03;
    public static final String stringConstant04;
    public static final String stringConstant05;
    public static final String stringConstant06;
    public static final String stringConstant07;
    public static final String stringConstant08;
    public static final String stringConstant09;
    public static final String stringConstant10;
    public static final String stringConstant11;
    public static final String stringConstant12;
    public static final String stringConstant13;
    public static final String stringConstant14;
    public static final String stringConstant15;
    public static final String stringConstant16;
    public static final String stringConstant17;
    static {
        // Runs once when the class is first initialized, before any constant can be read.
        stringConstant04 = decode("");
        stringConstant17 = decode("");
        stringConstant08 = decode("");
        stringConstant06 = decode("");
        stringConstant12 = decode("");
        stringConstant09 = decode("");
        stringConstant05 = decode("");
        stringConstant13 = decode("");
        stringConstant15 = decode("");
        stringConstant11 = decode("");
        stringConstant10 = decode("");
        stringConstant07 = decode("");
        stringConstant03 = decode("");
        stringConstant14 = decode("");
        stringConstant01 = decode("");
        stringConstant02 = decode("");
        stringConstant16 = decode("");
    }

    // Reverses the XOR scrambling of one stored constant.
    private static String decode(String encoded) {
        // toCharArray yields a new array, so changing chars in place leaves the argument
        // untouched.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;

        while (index < length) {
            char current = chars[index];
            int key;
            // The key repeats every five characters; at index 8, 8 % 5 is 3, so key 54 applies.
            switch(index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 84;
            }

            // XOR with the same key is its own inverse, so this one step both scrambles and
            // restores a character.
            chars[index] = (char)(current ^ key);
            ++index;
        }

        // Interning makes equal results share one String instance, so they can be compared by
        // reference.
        return new String(chars).intern();
    }
}
