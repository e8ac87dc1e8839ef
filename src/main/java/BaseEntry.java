/**
 * Holds shared entry state (name, visibility, count, a long array, a dirty flag, an owner table
 * and an index array) with read accessors. New instances start hidden, empty and dirty, and
 * validate and update are no-op defaults that subclasses can override.
 */
public class BaseEntry {	
	
	protected String name;
	public String getName(){ return name; }
	
	public void setName(String value) {}
	
	protected boolean visible;
	public boolean isVisible(){ return visible; }
	
	protected int count;
	public int getCount() { return count; }
			
	protected long[] values;
	public long[] getValues() { return values; }
						
	protected boolean dirty;	
	
	public static int instanceCount = 0;	
	
	public BaseEntry(){
		int instances = instanceCount; 
		visible = false;
		count=0;		
		dirty=true;
		// The shared instanceCount advances only while ErrorLog.toggle is set; otherwise the
		// incremented copy is simply discarded.
		if (ErrorLog.toggle) { instances++; instanceCount = instances; }
	}
	
	protected DataTable owner;
	public DataTable getOwner(){ return owner; }				
    
	public boolean validate(int x,int y,int threshold) throws Exception {return true;}
	
	protected void update() throws Exception {}	
	
	public int[] indices;
	
}
