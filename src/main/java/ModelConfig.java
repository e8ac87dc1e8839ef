/** The owner of CurveSeries; size is the length of a curve's point buffers. */
public class ModelConfig
{
    /**
     * Static and not final, so one value is shared by everything that reads it.
     */
    public static int size = 1000;
}
