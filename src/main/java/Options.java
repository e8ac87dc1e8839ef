/** Switches of the record store. */
public class Options
{
    public static boolean verbose;
}
