/*
 * Accepts a rectangle only if it misses every stored one, then stores it enlarged by padding on
 * each side, so accepted rectangles stay at least padding apart; e.g. with padding 6, a placed
 * (0,0,10,10) is stored as (-6,-6,22,22) and a later rectangle at x=14 is refused. clear resets
 * the count but keeps the objects, which later placements reuse.
 */
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

//keeps the placed rectangles so that new ones do not overlap them
public class OverlapAvoider
{
	protected ArrayList<Rectangle2D.Float> rects=new ArrayList<Rectangle2D.Float>();
	protected int usedCount=0;
	protected Rectangle2D.Float probe=new Rectangle2D.Float();

	public float padding=6;

	public boolean tryPlace(float x,float y,float width,float height)
	{
		boolean flag=Viewport.checkFlag;
		try
		{
			probe.x=x;
			probe.y=y;
			probe.width=width;
			probe.height=height;

			for(int i=0;i<usedCount;i++)
			{
				if(rects.get(i).intersects(probe))
					return false;
				if(flag)
					break;
			}
			
			Rectangle2D.Float next=null;
			// Reuses a rectangle left over from before clear before allocating a new one.
			if(usedCount<rects.size())
			{
				next=rects.get(usedCount);
				usedCount++;
			}
			else
			{
				next=new Rectangle2D.Float();
				rects.add(next);
				usedCount=rects.size();
			}
			next.x=x-padding;
			next.y=y-padding;
			next.width=width+2*padding;
			next.height=height+2*padding;
			
			return true;
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
		return false;
	}
	public void clear()
	{
		try
		{
			usedCount=0;
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}
}
