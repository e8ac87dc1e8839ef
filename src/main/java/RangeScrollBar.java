/*
 * Pairs a RangeView with a scroll bar placed beside it and keeps the two in step. When the view
 * reports a range change, the scroll bar's value, extent and maximum are copied from the view's
 * offset, extent and total. When the user moves the scroll bar, its value is written back as the
 * view's offset. The updating flag stops the bar's own update events from being echoed back into
 * the view.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class	RangeScrollBar extends BasePanel implements RangeListener2,
		AdjustmentListener
{
	protected RangeView		range;
	protected JScrollBar	scrollBar;
	/**
	 * Starting true means scroll events are ignored until the first onRangeChanged call with a
	 * scrollable range.
	 */
	protected boolean		updating	= true;
	
	public RangeScrollBar(Host host)
	{
		super(Orientation.Horizontal, 0, null);
		
		try
		{
			range = new RangeView(host);
			scrollBar = new JScrollBar(JScrollBar.VERTICAL);
			
			addComponent(range, 10);
			addComponent(scrollBar, 0);
			
			range.addRangeListener(this);
			scrollBar.addAdjustmentListener(this);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void onRangeChanged(RangeView range)
	{
		try
		{
			// Set before setValues, so the adjustment events that call fires are ignored rather
			// than copied back into the view.
			updating = true;
			
			// No range -> disable scollbar
			if (this.range.total - this.range.extent <= 0)
			{
				// The early return leaves updating true, so a disabled bar never moves the view.
				// With total 100 and extent 30, the bar stays enabled and offsets run from 0 to
				// 70.
				scrollBar.setEnabled(false);
				return;
			}
			
			// Reenable scrollbar
			if (scrollBar.isEnabled() == false)
			{
				scrollBar.setEnabled(true);
			}
			
			// Update values
			scrollBar.setValues(this.range.offset, this.range.extent, 0, this.range.total);
			updating = false;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent event)
	{
		try
		{
			if (updating)
			{
				return;
			}
			
			range.offset = scrollBar.getValue();
			range.repaint();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
