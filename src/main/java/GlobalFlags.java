/** The owner type of ModeComboBox2 and the home of two loop guards that stay false. */
public class GlobalFlags
{
    /**
     * Static, so shared program-wide; both flags start false.
     */
    public static boolean branchFlag;
    public static boolean flag;
}
