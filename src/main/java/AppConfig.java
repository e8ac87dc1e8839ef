/** Guards read by the histogram panels and the main menu; they keep their defaults. */
public class AppConfig
{
    public static boolean loopGuard;
    public static boolean inited;
    public static boolean compatMode;
    public static boolean controlFlag;
}
