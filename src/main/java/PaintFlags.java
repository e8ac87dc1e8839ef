/** A guard read by ThumbnailStripPanel; stays false. */
public class PaintFlags
{
    public static boolean debug;
}
