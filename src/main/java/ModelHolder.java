/**
 * Holds a DataTable reference and a shared static counter starting at zero.
 */
public class ModelHolder {
	
	public DataTable canvas;
	public static int count = 0;
}
