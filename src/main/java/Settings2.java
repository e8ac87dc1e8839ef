/** The owner of ChannelData points; its static flag stops the contour loops after one pass when set. */
public class Settings2
{
    /**
     * Static, so every contour loop sees one flag; it starts false.
     */
    public static boolean breakLoops;
}
