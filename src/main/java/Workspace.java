/*
 * Holds a workspace's view scale, zoom and size, node caches, weights, trails and a DataTable;
 * autoSave logs any commit failure.
 */
import java.util.ArrayList;

public class Workspace {
	protected int seedKey = 2770071;
	protected double scaleX;
	protected double scaleY;
	protected double zoom;
	protected int width;
	protected int height;
	protected Cache<Node> sourceNodes = new Cache<Node>();
	protected Cache<Node> targetNodes = new Cache<Node>();
	protected float[] weights = new float[10];
	protected ArrayList<Trail> trails = new ArrayList<Trail>();
    protected DataTable canvas = new DataTable();

	/** Writes the project's point tables back to its store. */
	public void autoSave() {
		try {
			// If this commit throws, the secondary table is not committed.
			AppContext3.getInstance().getPrimaryTable().commit();
			AppContext3.getInstance().getSecondaryTable().commit();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
