/**
 * Forwards each point the model exposes to the PointLayer given at construction: update hands the
 * inherited x, y, level, value and weight to addPoint, with time cast to float, and finish flushes
 * the layer. Both log any failure and rethrow it, so the caller still sees the error.
 */
public class ProcessingAdapter
extends ModelBase
{

    protected PointLayer processor;

/** Constructor */

    public ProcessingAdapter(
        PointLayer processor)
    {
        try
        {
            this.processor = processor;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

/** Finishes processing. */

    @Override
    public void finish()
    throws Exception
    {
        try
        {
            processor.flush();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            throw ex;
        }
    }

/** Passes the current values to the processor;
 *  skipped when the weight is negative. */

    @Override
    public void update()
    throws Exception
    {
        try
        {
            if (weight < 0) return;

            processor.addPoint(x, y, level, value, weight,
                (float) time);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            throw ex;
        }
    }

}
