/** The gather type of the traces shown: by shot, by receiver or by bin. */
public enum Flags2
{
    Shot("Shot"),
    Receiver("Receiver"),
    Bin("Bin");

    public static boolean loopGuard;
    public static boolean stopRequested;
    public static boolean counting;
    public static boolean flag;
    public static boolean compatMode;
    public static boolean active;

    /**
     * The display text passed at each constant's declaration; Receiver, for example, carries
     * "Receiver".
     */
    public final String Description;

    Flags2(String description)
    {
        Description = description;
    }
}
