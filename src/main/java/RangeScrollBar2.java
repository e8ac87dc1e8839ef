import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

/**
 * An extension of the scrollbar control which sends range updates to a
 * listener.
 */

public class RangeScrollBar2 extends JScrollBar implements AdjustmentListener {

    protected int mode;
    public boolean adjusting = true;

    protected double valueOffset = 0;
    protected double maxValue = 110;

    protected double windowStart = 0;
    protected double windowEnd = 110;

    /**
     * A weak reference, so the scroll bar does not keep the listener alive.
     */

    protected WeakReference<ScrollRangeListener> listenerRef;


    /**
     * Creates a new range bar.
     *
     * @param mode A JScrollBar.VERTICAL or JScrollBar.HORIZONTAL
     * @param listener Receives update messages; may be null
     */

    public RangeScrollBar2(int mode, ScrollRangeListener listener) {

        super(mode);

        try {

            if (listener != null) {
                listenerRef = new WeakReference<>(listener);

            }

            this.addAdjustmentListener(this);
            setEnabled(false);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    /**
     * Called when the scrollbar is adjusted by the user, or by setValues.
     */

    public void adjustmentValueChanged(AdjustmentEvent e) {

        try {

            if (adjusting) {
                return;
            }

            double vw1 = 10000;

            double visibleAmount = getVisibleAmount();

            if (visibleAmount > 99998.0) {
                reset();
                return;
            }

            double range = (maxValue - valueOffset) * visibleAmount / vw1;

            // data units per scroll bar unit
            double s = (maxValue - valueOffset - (windowEnd - windowStart)) / (vw1 - visibleAmount);

            double startPos = getValue() * s + valueOffset;

            double endPos = startPos + range;

            if (listenerRef != null) {

                ScrollRangeListener listener = listenerRef.get();
                if (listener != null) {
                    listener.rangeChanged(this, this.getOrientation(), startPos, endPos);
                }
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }


     }


    /**
     * Shows the full range and disables the scroll bar.
     */

    public void reset() {


        try {
            adjusting = true;
            setValues(0, 10000, 0, 10000);
            setEnabled(false);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * Assigns the current data range.
     */

    public void setWindow(double minVal, double maxVal, double offset0, double range0) {

        try {

            adjusting = true;

            double offset = Math.max(offset0, minVal);
            double range = Math.min(range0, maxVal);

            valueOffset = minVal;
            maxValue = maxVal;

            windowStart = offset;
            windowEnd = range;

            if ((range - offset) >= (maxVal - minVal)) {
                reset();
                return;
            }

            double w1 = (10000.0 * (range - offset) /
                (maxVal - minVal));

            double r = 10000.0 - w1;
            double d = maxVal - minVal - (range - offset);
            double s = r / d;

            double x = (s * offset + (0 - s * minVal));

            try {

                setValues((int)x, (int)w1,  0, 10000);

                if (!this.isEnabled()) {
                    this.setEnabled(true);
                }

            } catch (Exception ex) {
                throw ex;
            }

            adjusting = false;

        } catch (Exception ex) {
            ErrorLog.log(ex);
            setEnabled(false);
        }



    }

}
