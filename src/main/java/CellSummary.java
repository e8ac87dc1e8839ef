/**
 * Public fields for a cell's column, row, count and two float values, with no behavior.
 */
public class CellSummary {
	public int column;
	public int row;
	public int count;
	public float maxDistance;
	public float maxValue;
	public static boolean enabled;
}
