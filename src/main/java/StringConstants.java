/**
 * Holds nineteen string constants, each set once at class initialization by passing a masked
 * literal through decode. decode is public, so other classes can unmask their own literals with
 * it.
 */
public class StringConstants {

	public final static String firstConstant;
	public final static String secondConstant;
	public final static String thirdConstant;
	public final static String fourthConstant;
	public final static String fifthConstant;
	public final static String sixthConstant;
	public final static String seventhConstant;
	public final static String eighthConstant;
	public final static String ninthConstant;
	public final static String tenthConstant;
	public final static String eleventhConstant;
	public final static String twelfthConstant;
	public final static String thirteenthConstant;
	public final static String fourteenthConstant;
	public final static String fifteenthConstant;
	public final static String sixteenthConstant;
	public final static String seventeenthConstant;
	public final static String eighteenthConstant;
	public final static String nineteenthConstant;

	static {
		// Assignment order differs from declaration order; that is harmless because no constant
		// depends on another, but each final field must be assigned exactly once in this block.
		sixthConstant = decode("");
		twelfthConstant = decode("");
		fourteenthConstant = decode("");
		seventhConstant = decode("");
		seventeenthConstant = decode("");
		secondConstant = decode("");
		eleventhConstant = decode("");
		nineteenthConstant = decode("");
		eighteenthConstant = decode("");
		fifteenthConstant = decode("");
		tenthConstant = decode("");
		sixteenthConstant = decode("");
		fifthConstant = decode("");
		eighthConstant = decode("");
		fourthConstant = decode("");
		thirteenthConstant = decode("");
		firstConstant = decode("");
		ninthConstant = decode("");
		thirdConstant = decode("");
	}
		
	// Strings are stored XOR-masked.
	public static String decode(String text) {
        // Position modulo five picks the key. Since XOR undoes itself, one call masks and a second
        // restores the text, and interned results can be compared with ==.
        char[] usr = text.toCharArray();

        for(int i=0;i<usr.length;i++) {
                int key;
                switch (i % 5) {
                        case 0: key = 109; break;
                        case 1: key = 56; break;
                        case 2: key = 30; break;
                        case 3: key = 122; break;
                        default: key = 58; break;
                }
                usr[i] = (char)(usr[i]^key);
        }

        return new String(usr).intern();
    }
}
