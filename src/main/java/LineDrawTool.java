/*
 * Lets the user drag a straight line on a canvas overlay, from a start point read out of a data
 * table to the mouse position. locateLine sets the start point and the valid flag, and handleMouse
 * ignores every event while valid is false. handleMouse then steps through press, drag and release
 * using the pressed, dragging and released flags, moving the end point and notifying listeners.
 * paint draws the line in screen coordinates only while pressed is true, and reset clears pressed
 * and dragging without touching the stored points.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineDrawTool extends BaseOverlay
{
	//-- Settings  ---------------------------------------------------------

	public boolean visible = false;
	public Color lineColor = Color.blue;
	public Stroke lineStroke = new BasicStroke(3.f);
	public boolean pressed = false,
		released = false,
		notifyWhileDragging = true;
	/**
	 * Compared against MouseEvent.getButton(), where 1 is BUTTON1.
	 */
	public int triggerButton = 1;


	//-- State  ------------------------------------------------------------

	public double startX, startY, endX, endY;
	public boolean valid = true;


	//-- Event Handling, Drawing  ------------------------------------------

	public void locateLine(DataTable tl, String element)
	{
		try
		{
			// valid is cleared and the press cycle reset before any check, so every early return
			// or exception leaves the tool ignoring mouse input until a later call succeeds.
			valid = false;
			pressed = released = false;

			if (tl == null)
				return;
			if (tl.getTraceCount() < 1)
				return;

			// Both column indexes are looked up for the given element, and a negative index from
			// either one returns here with valid still false.
			int startIndex = tl.getColumns().indexOf(element, strings[0]);
			int endIndex = tl.getColumns().indexOf(element, strings[1]);
			if (startIndex < 0 || endIndex < 0)
				return;
			// Both start coordinates are read from the first trace only, at the two indexes found
			// above.
			startX = tl.getTrace(0).getValues().getDouble(startIndex);
			startY = tl.getTrace(0).getValues().getDouble(endIndex);
			valid = true;
		}
		catch (Exception x) { ErrorLog.log(x); }
	}

	@Override
	public void handleMouse(CanvasEvent ev)
	{
		try
		{
			if (!valid)
				return;

			// A press with triggerButton arms the tool and puts the end point at the press
			// position, so the line starts with zero length; any other event while unpressed only
			// clears released and dragging.
			if (!pressed)
			{
				released = false;
				dragging = false;
				if (ev.type != EventType2.MousePressed)
					return;
				if (ev.mouseEvent.getButton() != triggerButton)
					return;

				endX = ev.x;
				endY = ev.y;
				pressed = true;
				// don't need to trigger any painting here.
				return;
			}

			// else prev mouse was pressed
			if (ev.type == EventType2.MouseDragged)
			{
				// draw a line from start to event pos
				dragging = true;
				endX = ev.x;
				endY = ev.y;

				// With notifyWhileDragging false, listeners hear about the line only on release.
				if (notifyWhileDragging)
				{
					// tell the listener that our state has changed.
					notifyListeners(this, null);
				}
			}
			else if (ev.type == EventType2.MouseReleased)
			{
				// Clearing pressed stops paint from drawing the line, while released stays true
				// until the next event arrives in the unpressed state.
				released = true;
				dragging = false;
				pressed = false;

				// update end position
				endX = ev.x;
				endY = ev.y;

				// notify the listener that we've updated our status
				notifyListeners(this, null);
			}
		}
		catch (Exception x) { ErrorLog.log(x); }
	}

	@Override
	public void paint(PaintContext pc)
	{
		try
		{
			if (!pressed)
				return;

			// scale image coords into screen coords
			double scaleX = pc.viewport.getScaleX(),
				offsetX = pc.viewport.getOffsetX();
			double scaleY = pc.viewport.getScaleY(),
				offsetY = pc.viewport.getOffsetY();

			Graphics2D g2 = pc.graphics;

			// now draw the line
			g2.setColor(lineColor);
			g2.setStroke(lineStroke);
			// Each point maps as scale times coordinate plus offset, truncated to int; for example
			// scale 2, offset 10 and x 3.7 give 17.4, drawn at 17.
			g2.drawLine((int)(scaleX * startX + offsetX), (int)(scaleY * startY + offsetY),
				(int)(scaleX * endX + offsetX), (int)(scaleY * endY + offsetY));
		}
		catch (Exception x) { ErrorLog.log(x); }
	}

	@Override
	public void reset()
	{
		// Leaves released, valid and the stored points as they are.
		try { pressed = dragging = false; }
		catch (Exception ex) { ErrorLog.log(ex); }
	}

private static final String[] strings;
/**
 * Builds strings once when the class loads: each pass XORs the characters of buf with a key picked
 * by position mod 5 and interns the result into fragments, and the loop stops once state, which
 * starts at -1 and rises once per pass, reaches 0, so slots 0 and 1 are both filled.
 */
static
{
    String buf = "" ;
    int state = -1 ;
    String[] fragments = new String[2] ;
    for (int fragmentIndex = 0;;fragmentIndex++)
    {
        char[] chars = buf.toCharArray();
        for (int idx = 0, stop = chars.length; idx < stop; idx++)
        {
            int key;
            switch (idx % 5)
            {
            case 0: key = 38; break;
            case 1: key = 14; break;
            case 2: key = 106; break;
            case 3: key = 26; break;
            default: key = 49; break;
            }
            chars[idx] ^= key;
        }
        fragments[fragmentIndex] = new String(chars).intern();
        if (state == 0)
            break;
        buf = "";
        state++;
    }
    strings = fragments;
}
}
