/*
 * Holds the parts of one plot view: four marker tracks, axes, grid, overview panel, title and
 * helper models. attach gives one DataTable to the tracks, overview, painter and tooltip. refresh
 * repaints them, and setContentVisible shows or hides them together. xAxis and yAxis are not
 * created in the constructor, so they must be assigned before setContentVisible is called.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

public class PlotView 
{
    public ArrayList<MarkerPanel> tracks;
    public int visibleTrackCount;    

    public JLabel titleLabel;
    public AxisPanel xAxis;
    public RangeScrollBar2 yAxis;    
    public WheelPanel grid;
    public AnnotationPanel overview;

    public Viewport legend;
    public SelectionTool cursor;
    public GridPainter selection;
    
    public int zoomLevel;
    public int scrollOffset;    
    
    public int markerIndex;
    public StyleModel painter;
    public Style tooltip;
    public Toolbar toolbar;
    
	public ArrayList<Drawable> series;

	protected DataTable canvas;
	
	final Counter owner;
	
	public PlotView(Counter owner)
	{
		this.owner = owner;
		grid = new WheelPanel();
		overview = new AnnotationPanel();        		
		tracks = new ArrayList<MarkerPanel>();
		// With a count of 1, setContentVisible shows only track 0.
		visibleTrackCount = 1;
		titleLabel = new JLabel(titleText, JLabel.CENTER);
		cursor = new SelectionTool();
		zoomLevel = 0;
		scrollOffset = 0;        
		markerIndex = 0;
		painter = new StyleModel();
		tooltip = new Style();		
		toolbar = new Toolbar();
		series = new ArrayList<Drawable>();
		selection = new GridPainter();        
        
		try {
		// Builds four tracks; the odd ones, 1 and 3, are drawn red on a pale cyan (240, 255, 255)
		// background.
		for (int i = 0; i < 4; i++) {
		MarkerPanel track = new MarkerPanel();
		try {
		tracks.add(track);
		if (i % 2 == 1) {
		track.foreground = Color.RED;
		track.background = new Color(240, 255, 255);
		}				
		} catch (Exception ex) {
		throw ex;
		}
		}
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}		
	}

	public void attach(DataTable table)
	{
		try {
		// The table is stored first, so getCanvas returns it even if a later setModel call throws.
		this.canvas = table;
		for (int i = 0; i < tracks.size(); i++) {
		tracks.get(i).setModel(table);
		}		

		overview.setModel(table);
		painter.setData(table);

		tooltip.setData(table);
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}		
	}        

	public DataTable getCanvas()
	{
		return this.canvas;
	}
	
	public void refresh()
	{
		try {
		for (int i = 0; i < tracks.size(); i++) {
		// Each track is repainted and then invalidated, and the overview is handled the same way.
		tracks.get(i).repaint();
		tracks.get(i).invalidate();
		}

		overview.repaint();
		overview.invalidate();
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
	}

	public void setContentVisible(boolean flag)
	{
		xAxis.setVisible(flag);
		titleLabel.setVisible(flag);
		// The overview is shown only when flag is true and owner.count is at least 1.
		overview.setVisible(flag && owner.count >= 1);        	        	
		yAxis.setVisible(flag);
		grid.setVisible(flag);

		for (MarkerPanel t : tracks) {
			for (int i = 0; i < tracks.size(); i++) {
				// Track i is shown only when flag is true and i is below visibleTrackCount; with a
				// count of 2, tracks 0 and 1 show and tracks 2 and 3 are hidden.
				tracks.get(i).setVisible(flag && i < visibleTrackCount);
			}			
		}
	}	
	
	private static final String titleText; 
	static {
	titleText = decode("");
	}

	// reverses the XOR mask applied to the string literal
	private static String decode(String text)
	{
		// The mask cycles every five characters; for example, index 6 uses 6 % 5 = 1, giving mask
		// 60.
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
			case 0: mask = 15; break;
			case 1: mask = 60; break;
			case 2: mask = 74; break;
			case 3: mask = 102; break;
			default: mask = 97; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
}
