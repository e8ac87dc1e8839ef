/** What a trace's samples amount to: how many there are and the largest absolute amplitude. */
public class Sample
{
    /**
     * Both fields start at zero; nothing here keeps them in step with a trace.
     */
    public int count;
    public double size;
}
