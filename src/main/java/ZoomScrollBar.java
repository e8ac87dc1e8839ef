/*
 * Maps a visible window over a data range onto a scroll bar fixed at 0 to 10000 units. It turns
 * user scrolling back into a start and end, which it sends to a weakly held ScrollRangeListener.
 * updateRange records the data bounds and the window, then picks a mapping. Horizontal bars and
 * Inverted vertical bars increase with the value. Other vertical bars run in reverse, so value 0
 * shows the data maximum. The updating flag is raised around programmatic changes so the
 * adjustment events they fire are ignored. When the window covers nearly all the data, the bar is
 * reset and disabled.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class ZoomScrollBar extends JScrollBar implements AdjustmentListener
{
    protected int scrollOffset;
    /**
     * Starts true, so adjustments before the first updateRange are ignored. resetRange leaves it
     * true, so scrolling is ignored again until a later updateRange applies a range.
     */
    public boolean updating=true;

    protected double dataMin=0.0;
    protected double dataMax=110.0;

    protected double visibleStart=0.0;
    protected double visibleEnd=110.0;

    /**
     * scale and offset convert data units to scroll units as value = scale*x + offset, and
     * adjustmentValueChanged inverts this.
     */
    protected double scale=1;
    protected double offset=1;
    public LayerType mode=LayerType.Normal;

    /**
     * The reference is weak, so the bar does not keep the listener alive. Once the listener is
     * collected, range changes are simply not reported.
     */
    protected WeakReference<ScrollRangeListener> listener;

    public ZoomScrollBar(int orientation,ScrollRangeListener listener)
    {
        super(orientation);
        try
        {

        if (listener!=null)
            this.listener=new WeakReference<>(listener);

        addAdjustmentListener(this);
        // The bar stays disabled until a window smaller than the data is applied.
        setEnabled(false);
        } catch (Exception e) { ErrorLog.log(e); }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        try
        {
            if (updating)
                return;

            // A thumb near the full 10000 units leaves nothing to scroll, so the bar resets
            // instead of reporting.
            if (getVisibleAmount()>9998)
            {
                resetRange();
                return;
            }

            if ((getOrientation()==JScrollBar.HORIZONTAL) || (mode==LayerType.Inverted))
            {
                // Forward mapping: scale 90.909 and offset 0 turn value 909 into start 10.0, and
                // end adds the window width of 20.
                final double start=(getValue()-offset)/scale;
                final double end=start+(visibleEnd-visibleStart);
                if (listener!=null)
                {
                    final ScrollRangeListener ra=listener.get();
                    if (ra!=null)
                        ra.rangeChanged(this,getOrientation(),start,end);
                }
                if (!Viewport.debugMode) return;
            }
            // Reverse mapping: the value gives the window's end. Value 7272 with scale -90.909 and
            // offset 10000 gives end 30.0 and start 10.0.
            final double end=(getValue()-offset)/scale;
            final double start=end-(visibleEnd-visibleStart);
            if (listener!=null)
            {
                final ScrollRangeListener ra=listener.get();
                if (ra!=null)
                    ra.rangeChanged(this,getOrientation(),start,end);
            }
        } catch (Exception x) { ErrorLog.log(x); }
    }


    public void resetRange()
    {

        try
        {
            updating=true;
            setValues(0,10000,0,10000);
            setEnabled(false);
        } catch (Exception e) { ErrorLog.log(e); }
    }

    public void updateRange(double min,double max,double start,double end)
    {
        boolean R=Viewport.debugMode;
        try
        {
            updating=true;
            // The data bounds are widened to include the window, so an ordered window always lies
            // inside them.
            dataMin=Math.min(start,min);
            dataMax=Math.max(end,max);

            visibleStart=start;
            visibleEnd=end;
            
            // A window of at least 99.9% of the data span leaves nothing to scroll. This also
            // catches a zero span, so the mapping methods never divide by it from here.
            if (Math.abs(end-start)>=(0.999)*Math.abs(dataMax-dataMin))                
            {
                resetRange();
                return;
            }
            
            if (JScrollBar.HORIZONTAL==getOrientation())
            {
                applyDefaultRange();
                if (!R) { updating=false; return; }
            }
            if (mode==LayerType.Inverted)
            {
                applyScrollRange();
                if (!R) { updating=false; return; }
            }
            applyInvertedRange();
            updating=false;
        } catch (Exception x) { ErrorLog.log(x); setEnabled(false);}
    }

    protected void applyScrollRange()
    {
        try
        {
            updating=true;
            // Example: data 0..110 and window 10..30 give extent 1818.18, scale (10000-1818.18)/90
            // = 90.909, offset 0 and value 909, so the call is setValues(909,1818,0,10000).
            final double extent=10000.0*(visibleEnd-visibleStart)/(dataMax-dataMin);
            if (extent>9999.5)
            {
                resetRange();
                return;
            }
            scale=(10000.0-extent)/(dataMax-dataMin-(visibleEnd-visibleStart));
            offset=0-scale*dataMin;
            final double value=scale*visibleStart+offset;
            // Casting truncates both value and extent toward zero.
            setValues((int)value,(int)extent,0,10000);
            if (!isEnabled()) setEnabled(true);
            updating=false;
        } catch (Exception x) { ErrorLog.log(x); setEnabled(false);}
    }

    protected void applyInvertedRange()
    {
        try
        {
            updating=true;
            final double extent=10000.0*Math.abs(visibleEnd-visibleStart)/Math.abs(dataMax-dataMin);
            if (extent>9999.5)
            {
                resetRange();
                return;
            }
            // The negative scale and the dataMax-based offset make value 0 stand for visibleEnd at
            // dataMax. For data 0..110 and window 10..30, scale is -90.909, offset is 10000 and
            // value is 7272.
            scale=-(10000.0-extent)/(dataMax-dataMin-(visibleEnd-visibleStart));
            offset=0-scale*dataMax;
            final double value=scale*visibleEnd+offset;
            setValues((int)value,(int)extent,0,10000);
            if (!isEnabled()) setEnabled(true);
            updating=false;
        } catch (Exception x) { ErrorLog.log(x); setEnabled(false);}
    }

    protected void applyDefaultRange()
    {
        try
        {
            updating=true;
            final double extent=10000.0*(visibleEnd-visibleStart)/(dataMax-dataMin);
            if (extent>9999.5)
            {
                resetRange();
                return;
            }
            // Same arithmetic as applyScrollRange; updateRange uses this method for horizontal
            // bars.
            scale=(10000.0-extent)/(dataMax-dataMin-(visibleEnd-visibleStart));
            offset=0-scale*dataMin;
            final double value=scale*visibleStart+offset;
            setValues((int)value,(int)extent,0,10000);
            if (!isEnabled()) setEnabled(true);
            updating=false;
        } catch (Exception x) { ErrorLog.log(x); setEnabled(false);}
    }

}
