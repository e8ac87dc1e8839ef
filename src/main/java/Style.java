/** The fill style of a series: its traces drawn as filled positive lobes, without the line. */
public class Style extends StyleModel
{
    public Style()
    {
        // Only the outline changes; fill and the other StyleModel defaults stay as they are.
        outline = false;
    }
}
