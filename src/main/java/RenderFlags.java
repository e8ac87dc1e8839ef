/** Switches read while painting; they stay at their defaults. */
public class RenderFlags
{
    /**
     * A static int with no initializer, so it starts at 0.
     */
    public static int compatLevel;
}
