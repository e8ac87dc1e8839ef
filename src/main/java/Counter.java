/** The owner of a plot view: how many overview items it shows. The static value is a switch
 * that stays at its default. */
public class Counter
{
    public static int value;

    /**
     * Kept per instance, unlike value, which all instances share.
     */
    public int count;
}
