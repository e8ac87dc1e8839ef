/** A guard flag; it stays false. */
public class ControlFlags
{
    public static boolean checkFlag;
}
