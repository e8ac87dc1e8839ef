/** The tree a TextNode belongs to; countingEnabled is a guard and stays false. */
public enum Tree
{
    /**
     * The enum's one constant, so every use of Tree gets it.
     */
    Root;

    public static boolean countingEnabled;
}
