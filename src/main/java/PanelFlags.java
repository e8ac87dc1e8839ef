/** A guard read by EncodingPreviewPanel; stays false. */
public class PanelFlags
{
    public static boolean debug;
}
